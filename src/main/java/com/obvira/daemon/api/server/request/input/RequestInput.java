/*
 * Holds a request's parsed parameters, all read in the constructor, which is why Request creates
 * it only on the first getInput call.
 */
package com.obvira.daemon.api.server.request.input;

import com.obvira.daemon.api.server.request.input.parameter.RequestParameters;

public class RequestInput {

    private final RequestParameters parameters;

    public RequestInput(spark.Request sparkRequest) {
        this.parameters = new RequestParameters(sparkRequest);
    }

    public RequestParameters getParameters() {
        return this.parameters;
    }
}
