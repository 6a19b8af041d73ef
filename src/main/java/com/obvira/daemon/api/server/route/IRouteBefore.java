package com.obvira.daemon.api.server.route;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;

/**
 * Runs before a route is created; throwing stops the request there.
 */
@FunctionalInterface
public interface IRouteBefore {
    void invoke(Request request, Response response) throws Exception;
}
