package com.obvira.daemon.process;

/**
 * Unchecked, so it can be thrown from methods that declare nothing, such as an io's listen().
 */
public class ProcessException extends RuntimeException {
    public ProcessException(String message) {
        super(message);
    }
}
