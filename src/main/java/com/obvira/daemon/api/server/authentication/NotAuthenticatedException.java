/*
 * A checked exception that carries only its message.
 */
package com.obvira.daemon.api.server.authentication;

public class NotAuthenticatedException extends Exception {
    public NotAuthenticatedException(String message) {
        super(message);
    }
}
