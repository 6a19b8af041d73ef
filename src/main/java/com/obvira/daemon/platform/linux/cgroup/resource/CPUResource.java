package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroupException;
import com.obvira.daemon.platform.linux.cgroup.controller.CPUController;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

/**
 * Caps the CPU time of processes in the cgroup, using the cpu controller.
 */
public class CPUResource extends AbstractResource implements IResource {

    /**
     * Length of one scheduling period in microseconds, the kernel's default cpu.cfs_period_us.
     */
    private static final int periodMicroseconds = 100000;

    private LinuxCGroup cGroup;
    private int percentage;

    public CPUResource(LinuxCGroup cGroup) {
        super(cGroup, new CPUController());
        this.cGroup = cGroup;
    }

    public int getPercentage() {
        return this.percentage;
    }

    /**
     * Percent of one processor. Takes effect on the next limitProcess() call.
     */
    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    @Override
    public void limitProcess(IProcess process) throws Exception {
        super.limitProcess(process);

        this.pushQuota();

        if(!this.cGroup.getProcess(process.getId()).resourceIsLimited(this)){
            this.cGroup.getProcess(process.getId()).addLimitedResource(this);
        }
    }

    private void pushQuota() throws Exception {
        ChildProcess process = ChildProcesses.create();
        process.setCanInterrupt(false);
        // For example, 50 percent gives a quota of 50000 microseconds in each 100000.
        process.spawn("cgset -r cpu.cfs_quota_us=" + (periodMicroseconds / 100 * this.percentage) + " " + this.cGroup.getName());
        process.waitForExit();

        if(process.getExitCode() != 0){
            throw new LinuxCGroupException("Could not set CPU quota");
        }
    }
}
