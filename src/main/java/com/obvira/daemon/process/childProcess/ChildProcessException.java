/*
 * Unchecked through ProcessException. CrashReport uses it to wrap a failed exit-code read.
 */
package com.obvira.daemon.process.childProcess;

import com.obvira.daemon.process.ProcessException;

public class ChildProcessException extends ProcessException {
    public ChildProcessException(String message) {
        super(message);
    }
}
