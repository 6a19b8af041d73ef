/*
 * Query response that adds getErrorCode, which reads error.code from the JSON body. It returns
 * null when the body, the error object or its code is absent.
 */
package com.obvira.daemon.common.api.client.response;

import com.google.gson.JsonObject;
import com.zensarix.restapi.client.response.AbstractQueryResponse;

public class QueryResponse extends AbstractQueryResponse {

    public QueryResponse(JsonObject jsonObject, int statusCode) {
        super(jsonObject, statusCode);
    }

    public String getErrorCode(){
        if(getJsonObject() == null || !getJsonObject().has("error") || !getJsonObject().get("error").getAsJsonObject().has("code")){
            return null;
        }
        return getJsonObject().get("error").getAsJsonObject().get("code").getAsString();
    }
}
