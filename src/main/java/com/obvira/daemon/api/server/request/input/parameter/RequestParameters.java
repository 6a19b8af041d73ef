package com.obvira.daemon.api.server.request.input.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request: path parameters (":id" as "id") first, then the servlet's
 * parameters, which hold the query string, a form body and multipart fields. For a name given more
 * than once, the first value counts.
 */
public class RequestParameters {

    private final Map<String, RequestParameter> parameters = new LinkedHashMap<>();

    public RequestParameters(spark.Request sparkRequest) {
        for (Map.Entry<String, String> entry : sparkRequest.params().entrySet()) {
            String name = entry.getKey().substring(1);

            this.parameters.put(name, new RequestParameter(name, entry.getValue()));
        }

        for (String name : sparkRequest.queryParams()) {
            this.parameters.putIfAbsent(name, new RequestParameter(name, sparkRequest.queryParams(name)));
        }
    }

    /**
     * Throws RequestParameterException naming the parameter when it was not given.
     */
    public RequestParameter get(String name) {
        if (!this.exists(name)) {
            throw new RequestParameterException("Parameter \"" + name + "\" is required");
        }

        return this.parameters.get(name);
    }

    public boolean exists(String name) {
        return this.parameters.containsKey(name);
    }
}
