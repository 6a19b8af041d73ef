/*
 * Error handler manager whose default handler turns any error response into an ApiQueryException.
 * The exception message is the body's error.status string, or a generic message when there is no
 * JSON body.
 */
package com.obvira.daemon.common.api.client.response;

import com.zensarix.restapi.client.ApiQuery;
import com.zensarix.restapi.client.ApiQueryException;
import com.zensarix.restapi.client.response.IQueryResponse;

public class QueryResponseErrorHandlerManager extends com.zensarix.restapi.client.response.QueryResponseErrorHandlerManager{


    public QueryResponseErrorHandlerManager(ApiQuery query) {
        super(query);
    }

    @Override
    protected void registerDefault() {
        // registerDefault overrides the base manager's hook. This handler only throws, and lets
        // non-error responses pass unchanged.
        registerHandler((IQueryResponse response) -> {
            if (response.isError()) {
                throw new ApiQueryException(response.getJsonObject() != null
                        ? response.getJsonObject().get("error").getAsJsonObject().get("status").getAsString()
                        : "Could not complete request");
            }
        });
    }
}
