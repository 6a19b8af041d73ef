package com.obvira.daemon.common.version.api.client;

public class ApiClient {

    /**
     * Like the panel's ApiClient, the query carries the current token when one is set.
     */
    public static ApiQuery createQuery(String endpoint) throws Exception {
        return com.obvira.daemon.common.api.client.ApiClient.withToken(new ApiQuery(endpoint));
    }
}
