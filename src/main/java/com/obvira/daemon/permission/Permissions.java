package com.obvira.daemon.permission;

import com.obvira.daemon.platform.windows.WindowsPlatformPermissions;

import org.apache.commons.lang3.SystemUtils;

public class Permissions {

    /**
     * On Windows the bridge is asked whether the process runs as administrator; elsewhere only the
     * user named "root" qualifies.
     */
    public static boolean isRunningWithElevatedPermissions() throws Exception {
        if (SystemUtils.IS_OS_WINDOWS) {
            return WindowsPlatformPermissions.isRunningWithElevatedPermissions();
        }

        return System.getProperty("user.name").equals("root");
    }
}
