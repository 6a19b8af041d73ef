package com.obvira.daemon.common.api.client;

import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.authentication.AuthenticationToken;

/**
 * Creates queries for the control panel's API.
 */
public class ApiClient {

    /**
     * The query carries the current authentication token in the x-daemon-token header when one is
     * set.
     */
    public static ApiQuery createQuery(String endpoint) throws Exception {
        ApiQuery query = new ApiQuery(endpoint);

        AuthenticationToken token = Authentication.getCurrentToken();

        if (token != null) {
            query.getHeaders().create("x-daemon-token", token.getToken());
        }

        return query;
    }
}
