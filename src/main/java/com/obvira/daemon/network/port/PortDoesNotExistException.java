/*
 * Checked exception that carries only a message and has no fields or behaviour of its own.
 */
package com.obvira.daemon.network.port;

public class PortDoesNotExistException extends Exception {
    public PortDoesNotExistException(String message) {
        super(message);
    }
}
