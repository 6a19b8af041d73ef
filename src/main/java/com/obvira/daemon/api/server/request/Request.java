package com.obvira.daemon.api.server.request;

import com.obvira.daemon.api.server.request.input.RequestInput;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServletRequest;

/**
 * Wraps one Spark request; its input is read on the first getInput call.
 */
public class Request {

    private final spark.Request sparkRequest;

    private RequestInput input;

    public Request(spark.Request sparkRequest) {
        this.sparkRequest = sparkRequest;

        // The servlet parses multipart bodies (upload chunks) only with a multipart config, which
        // must be set before the first getPart or parameter read.
        String contentType = sparkRequest.contentType();

        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            this.getRaw().setAttribute(
                org.eclipse.jetty.server.Request.MULTIPART_CONFIG_ELEMENT,
                new MultipartConfigElement(System.getProperty("java.io.tmpdir"))
            );
        }
    }

    public spark.Request getSparkRequest() {
        return this.sparkRequest;
    }

    public HttpServletRequest getRaw() {
        return this.sparkRequest.raw();
    }

    /**
     * Null when the header is absent.
     */
    public String getHeader(String name) {
        return this.sparkRequest.headers(name);
    }

    public RequestInput getInput() {
        if (this.input == null) {
            this.input = new RequestInput(this.sparkRequest);
        }

        return this.input;
    }
}
