/*
 * Applies a disk read-bandwidth limit to one cgroup. The base class places the process in the
 * group, then cgset writes the throttle, then the process record on the group is marked as limited
 * by this resource. setMBs only stores the value, and cgset runs only inside limitProcess.
 */
package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroupException;
import com.obvira.daemon.platform.linux.cgroup.controller.DiskController;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class DiskResource extends AbstractResource implements IResource {

    /**
     * Kept here because the base class field is private.
     */
    private LinuxCGroup cGroup;
    private int mbs;

    public DiskResource(LinuxCGroup cGroup) {
        super(cGroup, new DiskController());
        this.cGroup = cGroup;
    }

    public int getMBs(){
        return this.mbs;
    }

    public void setMBs(int mbs) throws Exception {
        this.mbs = mbs;
    }

    @Override
    public void limitProcess(IProcess process) throws Exception {
        super.limitProcess(process);

        // Runs on every limitProcess call, so a new mbs value takes effect on the next call.
        this.pushThrottle();

        // Relies on super.limitProcess having added the process to the group. The check stops the
        // resource from being added to the record twice.
        if(!this.cGroup.getProcess(process.getId()).resourceIsLimited(this)){
            this.cGroup.getProcess(process.getId()).addLimitedResource(this);
        }
    }

    private void pushThrottle() throws Exception {
        ChildProcess process = ChildProcesses.create();
        process.setCanInterrupt(false);
        // Uses the fixed device number 252:0. The limit is in bytes per second: mbs 10 gives
        // read_bps_device="252:0 10485760".
        process.spawn("cgset -r blkio.throttle.read_bps_device=\"252:0 " + (this.mbs * 1024L * 1024L) + "\" " + this.cGroup.getName());
        process.waitForExit();

        if(process.getExitCode() != 0){
            throw new LinuxCGroupException("Could not set disk throttle");
        }
    }
}
