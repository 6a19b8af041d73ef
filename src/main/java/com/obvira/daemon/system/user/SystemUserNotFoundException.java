/*
 * Checked error for a missing account; not a subclass of SystemUserException.
 */
package com.obvira.daemon.system.user;

public class SystemUserNotFoundException extends Exception {
    public SystemUserNotFoundException(String message) {
        super(message);
    }
}
