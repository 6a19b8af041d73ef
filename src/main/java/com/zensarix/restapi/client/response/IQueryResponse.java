/*
 * Read-only view of a response's JSON body, status code and error flag.
 */
package com.zensarix.restapi.client.response;

import com.google.gson.JsonObject;

public interface IQueryResponse
{
    public JsonObject getJsonObject();
    public int getStatusCode();
    public boolean isError();
}
