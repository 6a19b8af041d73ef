/*
 * Caps a cgroup's memory at a set number of megabytes. limitProcess first runs the base class's
 * limitProcess. It then writes memory.limit_in_bytes for the whole group with cgset, and marks
 * this resource on the group's entry for the process.
 */
package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroupException;
import com.obvira.daemon.platform.linux.cgroup.controller.RAMController;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

/**
 * Caps the memory of processes in the cgroup, using the memory controller.
 */
public class RAMResource extends AbstractResource implements IResource {

    private LinuxCGroup cGroup;
    private int mb;

    public RAMResource(LinuxCGroup cGroup) {
        super(cGroup, new RAMController());
        this.cGroup = cGroup;
    }

    public int getMB() {
        return this.mb;
    }

    /**
     * Takes effect on the next limitProcess() call.
     */
    public void setMB(int mb) {
        this.mb = mb;
    }

    @Override
    public void limitProcess(IProcess process) throws Exception {
        super.limitProcess(process);

        this.pushLimit();

        // This check stops repeated limitProcess calls from adding this resource to the entry
        // twice.
        if(!this.cGroup.getProcess(process.getId()).resourceIsLimited(this)){
            this.cGroup.getProcess(process.getId()).addLimitedResource(this);
        }
    }

    private void pushLimit() throws Exception {
        ChildProcess process = ChildProcesses.create();
        process.setCanInterrupt(false);
        // For example, setMB(512) sends memory.limit_in_bytes=512M, and the kernel reads the M
        // suffix as megabytes. mb is 0 until setMB is called.
        process.spawn("cgset -r memory.limit_in_bytes=" + this.mb + "M " + this.cGroup.getName());
        process.waitForExit();

        // The exception is thrown before the process entry records this resource.
        if(process.getExitCode() != 0){
            throw new LinuxCGroupException("Could not set memory limit");
        }
    }
}
