/*
 * Reports the daemon's online flag to the API as a PUT to the isonline status endpoint with one
 * isOnline parameter.
 */
package com.obvira.daemon.infrastructure.node.self;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;

public class Status {
    /**
     * The Self argument is not stored or used.
     */
    public Status(Self self) {}

    public void update(boolean isOnline) throws Exception {
        ApiQuery apiQuery = ApiClient.createQuery("infrastructure/node/daemon/status/isonline");
        apiQuery.getParameters().create("isOnline", isOnline);
        apiQuery.put();
    }
}
