/*
 * Wraps a process by its id as a LinuxProcess and records which cgroup resources limit it;
 * LinuxCGroup.enforce applies each recorded resource to it. Adding a resource already recorded or
 * removing one not recorded throws LinuxCGroupException, so changes made through these methods
 * keep each resource in the list at most once.
 */
package com.obvira.daemon.platform.linux.cgroup;

import com.obvira.daemon.platform.linux.cgroup.resource.IResource;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.platform.linux.LinuxProcess;

import java.util.ArrayList;
import java.util.List;

public class LinuxCGroupProcess extends LinuxProcess {
    private List<IResource> limitedResources = new ArrayList<>();

    public LinuxCGroupProcess(IProcess process) {
        // Only the id is taken from the given process; nothing else about it is kept.
        super(process.getId());
    }

    public List<IResource> getLimitedResources() {
        return limitedResources;
    }

    public boolean resourceIsLimited(IResource resource) {
        return limitedResources.contains(resource);
    }

    public void addLimitedResource(IResource resource) throws LinuxCGroupException {
        if (resourceIsLimited(resource))
            throw new LinuxCGroupException("Resource " + resource.getClass().getName() +" already limited");
        limitedResources.add(resource);
    }

    public void removeLimitedResource(IResource resource) throws LinuxCGroupException {
        if (!resourceIsLimited(resource))
            throw new LinuxCGroupException("Resource " + resource.getClass().getName() + " not limited");
        limitedResources.remove(resource);
    }
}
