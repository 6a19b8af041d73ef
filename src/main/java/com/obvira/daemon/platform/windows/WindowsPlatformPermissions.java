/*
 * Asks the native Windows bridge whether the daemon has administrator rights and turns an error
 * result into an Exception that carries the bridge's message.
 */
package com.obvira.daemon.platform.windows;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;

public class WindowsPlatformPermissions {

    public static boolean isRunningWithElevatedPermissions() throws Exception {
        WindowsBridgeResult result = WindowsBridgeResults.get(
            WindowsBridge.getInstance().isRunningAsAdministrator()
        );

        // The error is checked first, so the boolean is only read from a successful result.
        if(result.isError()){
            throw new Exception(result.getErrorMessage());
        }

        return result.getResultValueAsBoolean();
    }
}
