/*
 * Unchecked exception that always carries the fixed message "Not implemented".
 */
package com.obvira.daemon.exception;

public class NotImplementedException extends RuntimeException {
    public NotImplementedException() {
        super("Not implemented");
    }
}
