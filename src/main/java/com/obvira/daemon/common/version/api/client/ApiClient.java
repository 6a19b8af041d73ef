package com.obvira.daemon.common.version.api.client;

import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.authentication.AuthenticationToken;

public class ApiClient {

    /**
     * Like the panel's ApiClient, the query carries the current token when one is set.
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
