/*
 * Forms the base for a single API endpoint that holds its request and response and produces a
 * result of type T from execute(). By default a route needs no parameters, and subclasses override
 * getRequiredParameters() to name any that they need.
 */
package com.obvira.daemon.api.server.route;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;

public abstract class Route<T> {

    public final Request request;
    public final Response response;

    protected Route(Request request, Response response) {
        this.request = request;
        this.response = response;
    }

    public abstract T execute() throws Exception;

    public String[] getRequiredParameters() {
        return new String[0];
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }
}
