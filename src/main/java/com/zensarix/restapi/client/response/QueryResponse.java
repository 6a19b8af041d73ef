/*
 * Concrete response that ApiQuery builds from the parsed body and the status code.
 */
package com.zensarix.restapi.client.response;

import com.google.gson.JsonObject;

public class QueryResponse extends AbstractQueryResponse
{
    public QueryResponse(JsonObject jsonObject, int statusCode)
    {
        super(jsonObject, statusCode);
    }
}
