/*
 * Result of AuthenticationToken.validate: one flag read from the panel's "response" field.
 */
package com.obvira.daemon.common.authentication;

public class AuthenticationTokenValidationResult {

    private final boolean isValid;

    public AuthenticationTokenValidationResult(boolean isValid) {
        this.isValid = isValid;
    }

    public boolean isValid() {
        return this.isValid;
    }
}
