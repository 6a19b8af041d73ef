package com.obvira.daemon.process.platform.linux;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroups;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.ProcessResourceUsageResult;
import com.obvira.daemon.process.platform.AbstractProcess;
import com.obvira.daemon.process.resource.limit.IResourceLimitEnforcementManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Linux process read from /proc. Reads throw ProcessNotFoundException once the pid is gone.
 * Resource limits are applied through a cgroup named for the process.
 */
public class LinuxProcess extends AbstractProcess
{
    /**
     * Clock ticks per second in which /proc/[pid]/stat counts times (USER_HZ).
     */
    private static final int clockTicks = 100;

    private LinuxCGroup cGroup;

    public LinuxProcess(int id)
    {
        super(id);
    }

    @Override
    public String getName() throws Exception
    {
        return this.read("comm").trim();
    }

    /**
     * Arguments are separated by NUL in /proc; kernel threads have none.
     */
    @Override
    public String[] getCommandLine() throws Exception
    {
        String commandLine = this.read("cmdline");

        if (commandLine.isEmpty())
        {
            return new String[0];
        }

        return StringUtils.removeEnd(commandLine, "\0").split("\0", -1);
    }

    /**
     * A process whose link the kernel does not let us read (such as a zombie, or one outside our
     * namespace) gives an empty path.
     */
    @Override
    public File getWorkingDirectory() throws Exception
    {
        try
        {
            return Files.readSymbolicLink(Path.of("/proc", Integer.toString(this.getId()), "cwd")).toFile();
        }
        catch (IOException exception)
        {
            this.ensureExists();

            return new File("");
        }
    }

    /**
     * Direct children: the processes whose parent pid is this one.
     */
    @Override
    public List<IProcess> getChildren() throws Exception
    {
        // Throws if this process is gone
        this.read("stat");

        List<IProcess> children = new ArrayList<>();

        for (LinuxProcess process : LinuxProcesses.getAll())
        {
            try
            {
                if (Integer.parseInt(process.getStat()[1]) == this.getId())
                {
                    children.add(process);
                }
            }
            catch (ProcessNotFoundException ignored)
            {
                // Exited while the list was read
            }
        }

        return children;
    }

    @Override
    public void kill(String signal) throws Exception
    {
        this.ensureExists();
        LinuxProcesses.kill(new LinuxProcess[] { this }, signal);
    }

    @Override
    public void kill() throws Exception
    {
        this.kill("9");
    }

    @Override
    public void stop() throws Exception
    {
        this.ensureExists();
        LinuxProcesses.stop(new LinuxProcess[] { this });
    }

    /**
     * CPU is the average over the process's lifetime (as ps shows it), RAM the resident set size.
     */
    @Override
    public ProcessResourceUsageResult getResourceUsage() throws Exception
    {
        String[] stat = this.getStat();
        double cpuSeconds = (Long.parseLong(stat[11]) + Long.parseLong(stat[12])) / (double) clockTicks;
        double uptime = Double.parseDouble(Files.readString(Path.of("/proc/uptime")).split(" ")[0]);
        double runSeconds = uptime - Long.parseLong(stat[19]) / (double) clockTicks;
        double cpuPercentage = runSeconds > 0 ? 100 * cpuSeconds / runSeconds : 0;

        double ramMb = 0;

        for (String line : this.read("status").split("\n"))
        {
            if (line.startsWith("VmRSS:"))
            {
                ramMb = Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024.0;
            }
        }

        return new ProcessResourceUsageResult(cpuPercentage, ramMb);
    }

    /**
     * Applies the limits once, so the process is in its cgroup when this returns, then lets the
     * enforcement manager re-apply them.
     */
    @Override
    public void startEnforcingResourceLimits() throws Exception
    {
        this.enforceResourceLimits();
        super.startEnforcingResourceLimits();
    }

    /**
     * Stops enforcing and deletes the process's cgroup.
     */
    @Override
    public synchronized void destroyResourceLimits() throws Exception
    {
        super.destroyResourceLimits();

        if (this.cGroup != null)
        {
            this.cGroup.delete();
            this.cGroup = null;
        }
    }

    /**
     * Puts the process and its children into its cgroup with each limit that is set.
     */
    @Override
    public synchronized void enforceResourceLimits() throws Exception
    {
        this.ensureExists();

        if (this.cGroup == null)
        {
            this.cGroup = LinuxCGroups.create("daemon-process-" + this.getId());
        }

        if (this.getCPUResourceLimit() != null && this.getCPUResourceLimit().getPercentage() != null)
        {
            this.cGroup.getCPU().setPercentage(this.getCPUResourceLimit().getPercentage());
            this.cGroup.getCPU().limitProcess(this);
        }

        if (this.getRAMResourceLimit() != null)
        {
            this.cGroup.getRAM().setMB(this.getRAMResourceLimit().getMB());
            this.cGroup.getRAM().limitProcess(this);
        }

        if (this.getDiskResourceLimit() != null)
        {
            this.cGroup.getDisk().setMBs(this.getDiskResourceLimit().getMBs());
            this.cGroup.getDisk().limitProcess(this);
        }
    }

    @Override
    protected IResourceLimitEnforcementManager createResourceLimitEnforcementManager()
    {
        return new LinuxResourceLimitEnforcementManager(this);
    }

    /**
     * Fields of /proc/[pid]/stat after the name: [0] is the state, [1] the parent pid, [11] and [12]
     * user and system time, [19] the start time.
     */
    private String[] getStat() throws Exception
    {
        String stat = this.read("stat");

        return stat.substring(stat.lastIndexOf(')') + 2).trim().split(" ");
    }

    private String read(String name) throws Exception
    {
        try
        {
            // Decoded leniently: command lines may hold bytes that are not UTF-8
            return new String(Files.readAllBytes(Path.of("/proc", Integer.toString(this.getId()), name)), StandardCharsets.UTF_8);
        }
        catch (IOException exception)
        {
            this.ensureExists();

            throw exception;
        }
    }

    private void ensureExists() throws ProcessNotFoundException
    {
        if (!LinuxProcesses.exists(this.getId()))
        {
            throw new ProcessNotFoundException("Process " + this.getId() + " does not exist");
        }
    }
}
