/*
 * Route that answers with the daemon process's environment variables; it takes no parameters and
 * returns the unmodifiable name-to-value map that System.getenv() gives.
 */
package com.obvira.daemon.api.server.route.routes.system.environment;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;

import java.util.Map;

public class GetEnvironmentVariables extends Route<Map<String, String>> {


    public GetEnvironmentVariables(Request request, Response response) {
        super(request, response);
    }


    @Override
    public Map<String, String> execute() throws Exception {
        return System.getenv();
    }
}
