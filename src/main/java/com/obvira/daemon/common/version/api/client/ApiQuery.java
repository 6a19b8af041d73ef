package com.obvira.daemon.common.version.api.client;

/**
 * A query for the version catalogue, which the control panel serves.
 */
public class ApiQuery extends com.obvira.daemon.common.api.client.ApiQuery {

    public ApiQuery(String endpoint) throws Exception {
        super(endpoint);
    }
}
