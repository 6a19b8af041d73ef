/*
 * Checked, and unrelated to ProcessNotFoundException or ChildProcessException in the hierarchy.
 */
package com.obvira.daemon.process.childProcess;

public class ChildProcessNotFoundException extends Exception {
    public ChildProcessNotFoundException(String message) {
        super(message);
    }
}
