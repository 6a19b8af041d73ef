/*
 * Asks Hotlinks to update all its entries, then returns null, so the route carries no result
 * value; any exception thrown by the update leaves execute and reaches the caller.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.hotlink.Hotlinks;

public class UpdateAll extends Route<String> {

    public UpdateAll(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        Hotlinks.update();
        
        return null;
    }
}
