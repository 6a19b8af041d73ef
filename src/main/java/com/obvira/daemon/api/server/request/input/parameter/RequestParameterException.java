package com.obvira.daemon.api.server.request.input.parameter;

/**
 * Unchecked, since parameters are read in methods that do not declare it; ApiServer answers it
 * with 400.
 */
public class RequestParameterException extends RuntimeException {
    public RequestParameterException(String message) {
        super(message);
    }
}
