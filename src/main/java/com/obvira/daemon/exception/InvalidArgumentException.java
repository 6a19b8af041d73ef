/*
 * Checked exception for an invalid argument, carrying the caller's message.
 */
package com.obvira.daemon.exception;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
