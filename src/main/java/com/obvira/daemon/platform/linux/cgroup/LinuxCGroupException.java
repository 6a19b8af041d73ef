/*
 * Checked exception thrown when a cgset call fails, and the base of
 * LinuxCGroupAlreadyExistsException.
 */
package com.obvira.daemon.platform.linux.cgroup;

public class LinuxCGroupException extends Exception {
    public LinuxCGroupException(String message) {
        super(message);
    }
}
