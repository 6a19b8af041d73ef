/*
 * Puts processes into one cgroup under one controller by running the libcgroup command-line tools
 * cgcreate, cgclassify and cgdelete as child processes. limitProcess is the entry point. It
 * creates the group the first time it is used, moves the process and its children into the group,
 * and then records the process on the LinuxCGroup. Subclasses call the base limitProcess first and
 * then apply their own settings, and they can read or set the isActive flag.
 */
package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.platform.linux.cgroup.LinuxCGroup;
import com.obvira.daemon.platform.linux.cgroup.LinuxCGroupException;
import com.obvira.daemon.platform.linux.cgroup.controller.IController;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractResource {

    private LinuxCGroup cGroup;
    private IController controller;

    private boolean isActive = false;

    public AbstractResource(
        LinuxCGroup cGroup,
        IController controller
    ) {
        this.cGroup = cGroup;
        this.controller = controller;
    }

    /**
     * Runs only when the group is not yet active; a second call throws. The flag is set before
     * cgcreate runs.
     */
    protected void create() throws Exception {
        if(this.isActive()){
            throw new LinuxCGroupException("CGroup has already been created");
        }

        this.setIsActive(true);

        ChildProcess process = ChildProcesses.create();
        process.setCanInterrupt(false);
        // The group path starts from the root. For example, controller name "c" and group "g" give
        // "cgcreate -g c:/g".
        process.spawn("cgcreate -g " + this.controller.getName() + ":/" + this.cGroup.getName());
        process.waitForExit();

        if(process.getExitCode() != 0){
            throw new LinuxCGroupException("Could not create cgroup");
        }
    }

    public void destroy() throws Exception {
        ChildProcess process = ChildProcesses.create();
        process.setCanInterrupt(false);
        // Uses the same controller:/name path that create built.
        process.spawn("cgdelete " + this.controller.getName() + ":/" + this.cGroup.getName());
        process.waitForExit();
    }

    /**
     * The order is create if needed, then classify, then register. Classifying happens on every
     * call, even for a process that is already registered.
     */
    public void limitProcess(IProcess process) throws Exception {
        if(!this.isActive()){
            this.create();
        }

        this.classifyProcess(process);

        // This check keeps the group from holding duplicate entries for a process ID.
        if(!this.cGroup.hasProcess(process.getId())){
            this.cGroup.addProcess(process);
        }
    }

    protected void classifyProcess(IProcess process) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);

        try {
            List<Integer> ids = new ArrayList<Integer>() {{
                add(process.getId());
                // Only the children that getChildren returns are added. For PID 100 with children
                // 101 and 102 the command ends "c:g 100 101 102". This form has no slash before
                // the group name.
                addAll(process.getChildren().stream().map(IProcess::getId).collect(Collectors.toList()));
            }};

            childProcess.spawn("cgclassify -g " + this.controller.getName() + ":" + this.cGroup.getName() + " " + Joiner.on(' ').join(ids));
            childProcess.waitForExit();

            if (childProcess.getExitCode() != 0){
                throw new LinuxCGroupException("Could not classify process");
            }
        } finally {
            // Runs in finally, so the child-process handle is deleted even when classify throws.
            childProcess.delete();
        }
    }

    public boolean isActive() {
        return this.isActive;
    }

    protected void setIsActive(
        boolean isActive
    ){
        this.isActive = isActive;
    }
}
