/*
 * Gives license queries their own response type. It adds nothing to QueryResponse, and its
 * package-private constructor means only this package creates it.
 */
package com.obvira.daemon.common.license.api.client;

import com.google.gson.JsonObject;
import com.zensarix.restapi.client.response.QueryResponse;

public class LicenseApiClientQueryResponse extends QueryResponse {
    LicenseApiClientQueryResponse(JsonObject jsonObject, int statusCode) {
        super(jsonObject, statusCode);
    }
}
