/*
 * Wraps one Windows process, known only by its numeric id, as an IProcess. Each query or action
 * goes through a WindowsPlatformProcess that is looked up by that id on first use and then cached.
 * The command line, children and resource usage are rebuilt from that platform object's answers.
 * kill, kill with a signal and stop all end in the same platform kill. Resource limit enforcement
 * here covers only the CPU limit, applying affinity and then priority.
 */
package com.obvira.daemon.process.platform.windows;

import com.obvira.daemon.platform.windows.process.WindowsPlatformProcess;
import com.obvira.daemon.platform.windows.process.WindowsPlatformProcesses;
import com.obvira.daemon.platform.windows.process.WindowsPlatformResourceProcessUsage;
import com.obvira.daemon.platform.windows.process.priority.WindowsPlatformProcessPriorityHelper;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessResourceUsageResult;
import com.obvira.daemon.process.platform.AbstractProcess;
import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.IResourceLimitEnforcementManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class WindowsProcess extends AbstractProcess {

    private WindowsPlatformProcess api;

    public WindowsProcess(int id) {
        super(id);
    }

    @Override
    public String getName() throws Exception {
        return getApi().getName();
    }

    @Override
    public String[] getCommandLine() throws Exception {
        // The executable file name goes first and the arguments follow, so file "app.exe" with
        // arguments ["-v"] gives ["app.exe", "-v"].
        return ArrayUtils.addAll(new String[] {this.getFileName()}, this.getArguments());
    }

    public String getFileName() throws Exception {
        return this.getApi().getFileName();
    }

    public String[] getArguments() throws Exception {
        return this.getApi().getArguments();
    }

    @Override
    public File getWorkingDirectory() throws Exception {
        return this.getApi().getWorkingDirectory();
    }

    @Override
    public List<IProcess> getChildren() throws Exception {
        List<IProcess> processes = new ArrayList<>();
        for (WindowsPlatformProcess process : this.getApi().getChildren()) {
            // Each child gets a fresh wrapper built from its id rather than one taken from
            // WindowsProcesses.get, so it does its own platform lookup.
            processes.add(new WindowsProcess(process.getId()));
        }
        return processes;
    }

    @Override
    public void kill() throws Exception {
        this.getApi().kill();
    }

    // The signal is ignored; the process is always killed.
    @Override
    public void kill(String signal) throws Exception {
        this.getApi().kill();
    }

    @Override
    public void stop() throws Exception {
        // stop does not ask the process to exit; it kills it exactly as kill() does.
        this.getApi().kill();
    }

    @Override
    public ProcessResourceUsageResult getResourceUsage() throws Exception {
        WindowsPlatformResourceProcessUsage apiResourceUsage = this.getApi().getResourceUsage();
        // Only the CPU percentage and the RAM in megabytes are carried over from the platform
        // usage.
        return new ProcessResourceUsageResult(apiResourceUsage.getCpuPercentage(), apiResourceUsage.getRamMb());
    }

    @Override
    public void enforceResourceLimits() throws Exception {
        this.enforceCPUResourceLimit();
    }

    public void enforceCPUResourceLimit() throws Exception {
        CPUResourceLimit cpu = this.getCPUResourceLimit();

        // A null affinity or priority leaves that setting untouched; the affinity is checked for
        // range before it is sent to the platform process.
        if (cpu.getProcessorAffinity() != null) {
            ensureAffinityProcessorsIsInRange(cpu.getProcessorAffinity());
            this.getApi().setProcessorAffinity(cpu.getProcessorAffinity());
        }

        if (cpu.getPriority() != null) {
            this.getApi().setPriority(WindowsPlatformProcessPriorityHelper.from(cpu.getPriority()));
        }
    }

    public WindowsPlatformProcess getApi() {
        // A null field means the platform object has not been fetched yet; later calls reuse it
        // without another lookup.
        if (this.api == null) this.api = WindowsPlatformProcesses.get(this.getId());
        return this.api;
    }

    @Override
    protected IResourceLimitEnforcementManager createResourceLimitEnforcementManager() {
        return new WindowsResourceLimitEnforcementManager(this);
    }
}
