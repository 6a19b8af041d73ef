package com.zensarix.restapi.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensarix.restapi.client.enums.HttpProtocolsEnum;
import com.zensarix.restapi.client.input.header.Header;
import com.zensarix.restapi.client.input.header.Headers;
import com.zensarix.restapi.client.input.parameter.Parameter;
import com.zensarix.restapi.client.input.parameter.Parameters;
import com.zensarix.restapi.client.response.IQueryResponse;
import com.zensarix.restapi.client.response.QueryResponse;
import com.zensarix.restapi.client.response.QueryResponseErrorHandlerManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to represent an HTTP API query
 */
public abstract class ApiQuery {
    private static final Logger logger = LoggerFactory.getLogger(ApiQuery.class);
    private String endpoint;
    private Headers headers = new Headers();
    private Parameters parameters = new Parameters();
    private boolean hasExecuted = false;
    private boolean shouldHandleResponse = true;
    /**
     * The manager starts with a default handler that throws for every error response, so error
     * statuses throw unless handling is switched off.
     */
    protected QueryResponseErrorHandlerManager responseErrorHandlerManager = new QueryResponseErrorHandlerManager(this);
    /**
     * Field initializers run before the constructor body, so an override of createClient() cannot
     * rely on fields set in a subclass constructor.
     */
    protected CloseableHttpClient httpClient = createClient();

    public ApiQuery(String endpoint) throws Exception {
        this.endpoint = endpoint;
    }

    /**
     * @return The headers for this API query
     */
    public Headers getHeaders() {
        return headers;
    }

    /**
     * @return The parameters for this API query
     */
    public Parameters getParameters() {
        return parameters;
    }

    /**
     * Make a DELETE request to the API
     */
    public IQueryResponse delete() throws Exception {
        // addParameter appends rather than replaces, so any query string already in the address is
        // kept.
        URIBuilder uriBuilder = new URIBuilder(getAddress());
        for (Parameter parameter : getParameters().getAll()) {
            uriBuilder.addParameter(parameter.getName(), parameter.toString());
        }
        return makeRequest(new HttpDelete(uriBuilder.build()));
    }

    /**
     * Make a PUT request to the API
     */
    public IQueryResponse put() throws Exception {
        // Parameters go in a UTF-8 form-encoded body, with each value taken from toString().
        HttpPut httpPut = new HttpPut(getAddress());
        List<NameValuePair> parameters = new ArrayList<>();
        for (Parameter parameter : getParameters().getAll()) {
            parameters.add(new BasicNameValuePair(parameter.getName(), parameter.toString()));
        }
        httpPut.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        return makeRequest(httpPut);
    }

    /**
     * Make a POST request to the API
     */
    public IQueryResponse post() throws Exception {
        HttpPost httpPost = new HttpPost(getAddress());
        List<NameValuePair> parameters = new ArrayList<>();
        for (Parameter parameter : getParameters().getAll()) {
            parameters.add(new BasicNameValuePair(parameter.getName(), parameter.toString()));
        }
        httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
        return makeRequest(httpPost);
    }

    /**
     * Make a GET request to the API
     */
    public IQueryResponse get() throws Exception {
        URIBuilder uriBuilder = new URIBuilder(getAddress());

        for (Parameter parameter : getParameters().getAll()) {
            uriBuilder.addParameter(parameter.getName(), parameter.toString());
        }

        return makeRequest(new HttpGet(uriBuilder.build()));
    }

    /**
     * Check if response error handling should be done
     *
     * @return Boolean indicating whether response handling should be done
     */
    public boolean shouldHandleResponse() {
        return shouldHandleResponse;
    }

    /**
     * Set whether response error handling should be done
     */
    public void setShouldHandleResponse(boolean shouldHandleResponse) {
        this.shouldHandleResponse = shouldHandleResponse;
    }

    /**
     * Get the query's response error handler manager
     */
    public QueryResponseErrorHandlerManager getResponseErrorHandlerManager() {
        return responseErrorHandlerManager;
    }

    /**
     * Make the query request
     */
    private IQueryResponse makeRequest(HttpRequestBase httpMethod) throws Exception {
        // One request per instance: the finally block below closes the client and sets this flag,
        // even when the request failed.
        if (hasExecuted) {
            throw new ApiQueryException("API query has already been executed");
        }

        // For GET and DELETE the logged address leaves out the query parameters added above.
        logger.debug("Requesting " + httpMethod.getMethod() + " " + getAddress());

        try {
            for (Header header : getHeaders().getAll()) { // Add headers to the request
                httpMethod.addHeader(header.getName(), header.toString());
            }

            // The handler's return value becomes this method's result. An exception from an error
            // handler leaves this method after the finally block has run.
            return this.httpClient.execute(httpMethod, response -> {
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                // A status without a body, such as 204, has no entity: an empty body.
                String rawResponse = entity == null ? "" : EntityUtils.toString(entity);

                JsonObject jsonObject = null;
                // An empty body leaves the JSON object null. A body that is a JSON array or
                // primitive makes getAsJsonObject() throw.
                if (!rawResponse.equals("")) { // If we have a response, parse it as JSON
                    jsonObject = new JsonParser().parse(rawResponse).getAsJsonObject();
                }

                QueryResponse queryResponse = new QueryResponse(jsonObject, statusCode);

                // Only non-2xx statuses reach the handlers. To get error responses returned
                // instead of thrown, call setShouldHandleResponse(false) before the request.
                if (shouldHandleResponse() && queryResponse.isError()) { // Process the response
                    getResponseErrorHandlerManager().handleIncoming(queryResponse);
                }

                return queryResponse;
            });
        } finally {
            // Closing here makes the query single use, whether or not the request succeeded.
            this.httpClient.close();
            hasExecuted = true;
        }
    }

    /**
     * Get the API endpoint
     */
    protected String getEndpoint() {
        return this.endpoint;
    }

    /**
     * Abstract function to get the API endpoint
     */
    abstract protected String getAddress() throws Exception;

    /**
     * Get the API endpoint's protocol
     */
    protected HttpProtocolsEnum getProtocol() throws Exception {
        // A null from isSecure() throws NullPointerException on unboxing.
        return isSecure() ? HttpProtocolsEnum.https : HttpProtocolsEnum.http;
    }

    /**
     * Abstract function to check if the API endpoint is secure
     */
    abstract protected Boolean isSecure() throws Exception;

    /**
     * @return A new HTTP client for this API query
     */
    protected CloseableHttpClient createClient() throws Exception {
        return HttpClients.createDefault();
    }

}
