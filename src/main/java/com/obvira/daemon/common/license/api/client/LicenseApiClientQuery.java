/*
 * Specialises the library's ApiQuery for the license service. Each HTTP verb method delegates to
 * the parent and rewraps the returned JSON body and status code in a
 * LicenseApiClientQueryResponse. The address is fixed to the license host's /v1/ path with the
 * endpoint appended.
 */
package com.obvira.daemon.common.license.api.client;

import com.zensarix.restapi.client.ApiQuery;
import com.zensarix.restapi.client.response.IQueryResponse;

public class LicenseApiClientQuery extends ApiQuery {
    public LicenseApiClientQuery(String endpoint) throws Exception {
        super(endpoint);
    }

    /**
     * The covariant return type lets callers get the license response type without casting.
     */
    @Override
    public LicenseApiClientQueryResponse put() throws Exception {
        IQueryResponse queryResponse = super.put();

        return new LicenseApiClientQueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    @Override
    public LicenseApiClientQueryResponse delete() throws Exception {
        IQueryResponse queryResponse = super.delete();

        return new LicenseApiClientQueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    @Override
    public LicenseApiClientQueryResponse post() throws Exception {
        IQueryResponse queryResponse = super.post();

        return new LicenseApiClientQueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    @Override
    public LicenseApiClientQueryResponse get() throws Exception {
        IQueryResponse queryResponse = super.get();

        return new LicenseApiClientQueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    /**
     * Final, so subclasses cannot point queries at another host. The protocol comes from the
     * parent, and an endpoint of "license/domain/a.com" is appended after "/v1/".
     */
    @Override
    protected final String getAddress() throws Exception {
        return getProtocol() + "://license.service.example/v1/" + getEndpoint();
    }

    /**
     * Marked final and fixed to true, so every license query is flagged as secure to the parent
     * class.
     */
    @Override
    protected final Boolean isSecure() {
        return true;
    }
}
