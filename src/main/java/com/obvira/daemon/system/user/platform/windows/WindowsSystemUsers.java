/*
 * Answers existence and creation requests for local operating-system accounts by calling a bridge
 * singleton, which returns a numeric result id. getResult turns that id into a result object, and
 * turns an error result into a SystemUserException. The caller reads what it needs from a
 * successful result and then deletes it. get builds a user object without calling the bridge.
 */
package com.obvira.daemon.system.user.platform.windows;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.system.user.ISystemUser;
import com.obvira.daemon.system.user.ISystemUsers;
import com.obvira.daemon.system.user.SystemUserException;

/**
 * Manages local accounts through the Windows bridge.
 */
public class WindowsSystemUsers implements ISystemUsers {

    @Override
    public ISystemUser get(String name) {
        return new WindowsSystemUser(name);
    }

    @Override
    public boolean exists(String name) throws Exception {
        WindowsBridgeResult result = getResult(WindowsBridge.getInstance().operatingSystemUserExists(name));

        try {
            return result.getResultValueAsBoolean();
        } finally {
            // The finally deletes the result even when reading it as a boolean throws.
            result.delete();
        }
    }

    @Override
    public void create(String name, String password) throws Exception {
        // Creation has no value to read, so a successful result is deleted at once; getResult has
        // already deleted a failed one before throwing.
        getResult(WindowsBridge.getInstance().createOperatingSystemUser(name, password)).delete();
    }

    /**
     * An error result is deleted and thrown as a SystemUserException with the bridge's message.
     * Otherwise the caller reads the result and deletes it.
     */
    static WindowsBridgeResult getResult(long resultId) throws SystemUserException {
        WindowsBridgeResult result = WindowsBridgeResults.get(resultId);

        if (result.isError()) {
            String message = result.getErrorMessage();
            result.delete();
            throw new SystemUserException(message);
        }

        return result;
    }
}
