package com.obvira.daemon.process.platform.windows;

import com.obvira.daemon.process.resource.limit.AbstractResourceLimitEnforcementManager;

/**
 * Re-applies the process's limits through the bridge on every pass (WindowsProcess.enforceResourceLimits).
 */
public class WindowsResourceLimitEnforcementManager extends AbstractResourceLimitEnforcementManager {

    public WindowsResourceLimitEnforcementManager(WindowsProcess process) {
        super(process);
    }
}
