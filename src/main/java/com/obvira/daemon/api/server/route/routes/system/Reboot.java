/*
 * Asks the daemon's OperatingSystem class to reboot the machine and returns null as the route's
 * result; any exception from reboot propagates out of execute.
 */
package com.obvira.daemon.api.server.route.routes.system;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.system.OperatingSystem;

public class Reboot extends Route
{
    public Reboot(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        OperatingSystem.reboot();

        return null;
    }
}
