/*
 * Checked exception that extends Exception directly, not ChildProcessException.
 */
package com.obvira.daemon.process.childProcess;

public class ChildProcessNotRunningException extends Exception {
    public ChildProcessNotRunningException(String message) {
        super(message);
    }
}
