package com.obvira.daemon.common.api.client;

import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.authentication.AuthenticationToken;

/**
 * Creates queries for the control panel's API.
 */
public class ApiClient {

    public static ApiQuery createQuery(String endpoint) throws Exception {
        return withToken(new ApiQuery(endpoint));
    }

    /**
     * The query carries the current authentication token in the x-daemon-token header when one is
     * set.
     */
    public static <T extends ApiQuery> T withToken(T query) throws Exception {
        AuthenticationToken token = Authentication.getCurrentToken();

        if (token != null) {
            query.getHeaders().create("x-daemon-token", token.getToken());
        }

        return query;
    }
}
