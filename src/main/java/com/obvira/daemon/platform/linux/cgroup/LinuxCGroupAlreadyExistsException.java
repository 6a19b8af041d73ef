/*
 * Subtype of LinuxCGroupException, so a handler for that type also catches it.
 */
package com.obvira.daemon.platform.linux.cgroup;

public class LinuxCGroupAlreadyExistsException extends LinuxCGroupException {
    public LinuxCGroupAlreadyExistsException(String message) {
        super(message);
    }
}
