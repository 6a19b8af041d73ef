/*
 * Client query for the daemon's remote API, extending the REST client library's ApiQuery. The
 * constructor reads the security flag once from ApiClientConfig and creates an error handler
 * manager bound to this query. Each HTTP verb method delegates to the base class and rewraps the
 * result as a QueryResponse, which exposes getErrorCode. The address is rebuilt from config on
 * every getAddress call, and createClient builds an HTTP client with the default SSL context and
 * hostname verifier.
 */
package com.obvira.daemon.common.api.client;

import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.obvira.daemon.common.api.client.response.QueryResponseErrorHandlerManager;
import com.zensarix.restapi.client.response.IQueryResponse;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

public class ApiQuery extends com.zensarix.restapi.client.ApiQuery {

    private boolean secure;

    private QueryResponseErrorHandlerManager responseErrorHandlerManager;

    public ApiQuery(String endpoint) throws Exception {
        super(endpoint);
        // The flag is captured once, at construction, so later config changes do not affect this
        // instance; setIsSecure can still override it.
        secure = ApiClientConfig.isSecure();
        responseErrorHandlerManager = new QueryResponseErrorHandlerManager(this);
    }

    @Override
    public QueryResponse put() throws Exception {
        // Only the JSON body and the status code are carried over into the QueryResponse; the same
        // rewrapping is repeated for delete, post and get.
        IQueryResponse queryResponse = super.put();
        return new QueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    @Override
    public QueryResponse delete() throws Exception {
        IQueryResponse queryResponse = super.delete();
        return new QueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    @Override
    public QueryResponse post() throws Exception {
        IQueryResponse queryResponse = super.post();
        return new QueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    @Override
    public QueryResponse get() throws Exception {
        IQueryResponse queryResponse = super.get();
        return new QueryResponse(queryResponse.getJsonObject(), queryResponse.getStatusCode());
    }

    @Override
    public QueryResponseErrorHandlerManager getResponseErrorHandlerManager() {
        return responseErrorHandlerManager;
    }

    @Override
    protected String getAddress() throws Exception {
        return getProtocol() + "://" + ApiClientConfig.getDomain() + "/v" + ApiClientConfig.getVersion() + "/" + this.getEndpoint();
    }

    @Override
    protected Boolean isSecure() {
        return secure;
    }

    protected void setIsSecure(boolean secure) {
        this.secure = secure;
    }

    /**
     * TLS settings come from the JVM default SSL context and HttpClient's default hostname
     * verifier.
     */
    @Override
    protected CloseableHttpClient createClient() throws Exception {
        SSLContext sslContext = SSLContexts.createDefault();
        HostnameVerifier hostnameVerifier = SSLConnectionSocketFactory.getDefaultHostnameVerifier();
        SSLConnectionSocketFactory connectionFactory = new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
        return HttpClients.custom().setSSLSocketFactory(connectionFactory).build();
    }
}
