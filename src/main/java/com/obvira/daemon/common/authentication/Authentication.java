package com.obvira.daemon.common.authentication;

import com.obvira.daemon.common.config.Config;

import java.io.IOException;

/**
 * The daemon's own authentication against the control panel. The current token is kept in
 * daemon.properties under "authentication.token".
 */
public class Authentication {

    public static AuthenticationToken getToken(String token) {
        return new AuthenticationToken(token);
    }

    /**
     * Returns null when no token is set.
     */
    public static AuthenticationToken getCurrentToken() throws IOException {
        if (!Config.getDefaultFile().valueExists("authentication.token")) {
            return null;
        }

        return new AuthenticationToken(Config.getDefaultFile().getValue("authentication.token"));
    }

    public static void setCurrentToken(AuthenticationToken token) throws IOException {
        Config.getDefaultFile().setValue("authentication.token", token.getToken());
    }

    /**
     * True when a current token is set and the panel calls it valid.
     */
    public static boolean isAuthenticated() throws Exception {
        AuthenticationToken token = getCurrentToken();

        return token != null && token.validate().isValid();
    }
}
