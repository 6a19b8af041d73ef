/*
 * Returns the system uptime in seconds as reported by OSHI, creating a new SystemInfo for each
 * request.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;

import oshi.SystemInfo;

public class GetUptime extends Route
{
    public GetUptime(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception
    {
        // A boxed Long is returned so the route's result type stays an object.
        return new SystemInfo().getOperatingSystem().getSystemUptime();
    }
}
