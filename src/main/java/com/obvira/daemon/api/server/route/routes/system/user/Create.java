/*
 * Route that creates an operating-system user by passing the "name" and "password" request
 * parameters to SystemUsers.create, and answers with a null result.
 */
package com.obvira.daemon.api.server.route.routes.system.user;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.system.user.SystemUsers;

public class Create extends Route<String> {

    public Create(Request request, Response response) throws Exception {
        super(request, response);
    }


    @Override
    public String execute() throws Exception {
        String name = request.getInput().getParameters().get("name").getValue();
        String password = request.getInput().getParameters().get("password").getValue();

        // No existence check is made here, so how a name that already exists is handled is left to
        // SystemUsers.create.
        SystemUsers.create(name,password);

        return null;

    }


    /**
     * Both names are declared required because execute calls getValue on each parameter without a
     * null check.
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[]{"name", "password"};
    }
}
