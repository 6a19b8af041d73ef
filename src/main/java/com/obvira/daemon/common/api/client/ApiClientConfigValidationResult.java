/*
 * Pairs a validity flag with an optional message; the one-argument constructor leaves the message
 * null, so getMessage can return null.
 */
package com.obvira.daemon.common.api.client;

public class ApiClientConfigValidationResult {

    private final boolean isValid;

    private final String message;

    public ApiClientConfigValidationResult(boolean isValid) {
        this(isValid, null);
    }

    public ApiClientConfigValidationResult(boolean isValid, String message) {
        this.isValid = isValid;
        this.message = message;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public String getMessage() {
        return this.message;
    }
}
