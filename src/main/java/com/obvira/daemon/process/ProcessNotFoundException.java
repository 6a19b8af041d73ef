/*
 * Checked, unlike ProcessException, so callers must handle a process that is not found.
 */
package com.obvira.daemon.process;

public class ProcessNotFoundException extends Exception {
    public ProcessNotFoundException(String message) {
        super(message);
    }
}
