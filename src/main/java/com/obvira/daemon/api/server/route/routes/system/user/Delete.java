/*
 * Route that deletes the system user named by the "name" parameter, and answers with null. It
 * checks SystemUsers.exists first, so an unknown name raises SystemUserNotFoundException before
 * SystemUsers.get is reached.
 */
package com.obvira.daemon.api.server.route.routes.system.user;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.system.user.SystemUserNotFoundException;
import com.obvira.daemon.system.user.SystemUsers;

public class Delete extends Route<String> {
    public Delete(Request request, Response response) throws Exception {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        String name = request.getInput().getParameters().get("name").getValue();

        if (!SystemUsers.exists(name)) {
            throw new SystemUserNotFoundException("User " + name + " does not exist");
        }
        // Deletion goes through the SystemUser object returned by get. Success is signalled only
        // by the absence of an exception.
        SystemUsers.get(name).delete();
        return null;

    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"name"};
    }
}
