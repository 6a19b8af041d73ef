package com.obvira.daemon.api.server.response;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps one Spark response. A route that writes its own body to getRaw returns this wrapper, and
 * nothing more is written after it.
 */
public class Response {

    private final spark.Response sparkResponse;

    public Response(spark.Response sparkResponse) {
        this.sparkResponse = sparkResponse;
    }

    public spark.Response getSparkResponse() {
        return this.sparkResponse;
    }

    public OutputStream getRaw() throws IOException {
        return this.sparkResponse.raw().getOutputStream();
    }

    public void setStatusCode(int statusCode) {
        this.sparkResponse.status(statusCode);
    }
}
