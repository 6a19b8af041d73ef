/*
 * Decides whether an API request may proceed by checking its x-daemon-token header with
 * AuthenticationToken. In development mode every request passes and a warning is logged.
 * ensureAuthenticated turns a failed check into a NotAuthenticatedException, which ApiServer
 * answers with status 403.
 */
package com.obvira.daemon.api.server.authentication;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.common.authentication.AuthenticationToken;
import com.obvira.daemon.common.development.DevelopmentMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Authentication {

    private static Logger logger = LoggerFactory.getLogger(Authentication.class);

    private Request request;

    public Authentication(Request request) {
        this.request = request;
    }

    public boolean isAuthenticated() throws Exception {
        if (DevelopmentMode.isEnabled()) {
            logger.warn("Development mode is enabled, so authentication of requests is skipped");

            return true;
        }

        // A request with no token header is rejected before any token is built; an empty header
        // value still goes on to validation.
        if (this.request.getHeader("x-daemon-token") == null) {
            return false;
        }

        AuthenticationToken authenticationToken = new AuthenticationToken(this.request.getHeader("x-daemon-token"));

        return authenticationToken.validate().isValid();
    }

    public static void ensureAuthenticated(Request request, Response response) throws Exception {
        Authentication authentication = new Authentication(request);

        if(!authentication.isAuthenticated())
            throw new NotAuthenticatedException("Could not authenticate");
    }
}
