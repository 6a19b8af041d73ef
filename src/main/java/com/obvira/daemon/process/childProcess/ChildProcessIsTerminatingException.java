/*
 * A ChildProcessException subtype, so it is unchecked and caught by handlers for that type.
 */
package com.obvira.daemon.process.childProcess;

public class ChildProcessIsTerminatingException extends ChildProcessException {
    public ChildProcessIsTerminatingException(String message) {
        super(message);
    }
}
