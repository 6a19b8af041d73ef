package com.obvira.daemon.process.platform.linux;

import com.obvira.daemon.process.resource.limit.AbstractResourceLimitEnforcementManager;

/**
 * Re-applies a Linux process's cgroup limits every interval, which also moves children started
 * since into the cgroup.
 */
public class LinuxResourceLimitEnforcementManager extends AbstractResourceLimitEnforcementManager {
    public LinuxResourceLimitEnforcementManager(LinuxProcess process) {
        super(process);
    }
}
