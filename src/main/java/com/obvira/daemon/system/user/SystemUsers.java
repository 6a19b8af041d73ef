/*
 * Chooses the user API on each call: Linux when the JVM runs on Linux, Windows on every other
 * system. It wraps platform users in SystemUser objects. Creation checks that the name is free,
 * creates the user, then looks it up again.
 */
package com.obvira.daemon.system.user;

import com.obvira.daemon.system.user.platform.linux.LinuxSystemUsers;
import com.obvira.daemon.system.user.platform.windows.WindowsSystemUsers;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.SystemUtils;

public class SystemUsers {

    public static SystemUser get(String name) {
        return new SystemUser(name, getApi().get(name));
    }

    public static boolean exists(String name) throws Exception {
        return getApi().exists(name);
    }

    public static SystemUser create(String name, String password) throws Exception {
        try {
            // A name that already exists throws before any create call is made.
            if (exists(name)) throw new SystemUserException("System user " + name + " already exists");

            getApi().create(name, password);
            return get(name);
        } catch (InvocationTargetException e) {
            // The reflection wrapper is stripped, and its cause is rethrown inside a plain
            // Exception.
            throw new Exception(e.getCause());
        }
    }

    private static ISystemUsers getApi() {
        // A new API object is built on each call, and any system that is not Linux, macOS
        // included, gets the Windows implementation.
        return SystemUtils.IS_OS_LINUX ? new LinuxSystemUsers() : new WindowsSystemUsers();
    }
}
