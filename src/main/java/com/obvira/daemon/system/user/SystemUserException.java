/*
 * Checked error for a failed account command, as runOrThrow throws it.
 */
package com.obvira.daemon.system.user;

public class SystemUserException extends Exception {
    public SystemUserException(String message) {
        super(message);
    }
}
