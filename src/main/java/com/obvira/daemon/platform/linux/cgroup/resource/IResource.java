package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.process.IProcess;

/**
 * One limited resource of a cgroup.
 */
public interface IResource {
    /**
     * Put the process and its children into the cgroup and apply this resource's limit there.
     */
    void limitProcess(IProcess process) throws Exception;
}
