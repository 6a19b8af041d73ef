/*
 * Holds the parsed JSON body and the HTTP status of one response; the body is null when the
 * response had no content.
 */
package com.zensarix.restapi.client.response;

import com.google.gson.JsonObject;

/**
 * Abstract class for an individual query response
 */
public abstract class AbstractQueryResponse implements IQueryResponse
{
    public AbstractQueryResponse(JsonObject jsonObject, int statusCode)
    {
        this.jsonObject = jsonObject;
        this.statusCode = statusCode;
    }

    private JsonObject jsonObject;
    private int statusCode;

    public JsonObject getJsonObject()
    {
        return jsonObject;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public boolean isError()
    {
        // Any status outside 200 to 299 counts as an error: 204 does not, while 302 and 404 do.
        return statusCode >= 300 || statusCode < 200;
    }
}
