/*
 * Looks up the license through the shared API client. getCurrent asks the license endpoint for a
 * hash and wraps it in a License, while get builds a License from a hash it is given without
 * making any request.
 */
package com.obvira.daemon.common.license;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.api.client.response.QueryResponse;

public class Licenses {
    /**
     * Will fetch the current license
     */
    public static License getCurrent() throws Exception{
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/license");

        QueryResponse response = query.get();

        // Expects a body of the form {"response": {"hash": "..."}}. If either field is missing, an
        // exception is thrown instead of a null being returned.
        String hash = response.getJsonObject().get("response").getAsJsonObject().get("hash").getAsString();

        return get(new Hash(hash));
    }

    public static License get(Hash hash) {
        return new License(hash);
    }
}
