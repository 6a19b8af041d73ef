/*
 * Route that replaces an existing system user's password. It reads "name" and "password" and
 * rejects an unknown name with SystemUserNotFoundException. Otherwise it looks the user up through
 * SystemUsers.get and calls setPassword, answering with null on success.
 */
package com.obvira.daemon.api.server.route.routes.system.user.authentication;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.system.user.SystemUserNotFoundException;
import com.obvira.daemon.system.user.SystemUsers;

public class SetPassword extends Route<String> {

    public SetPassword(Request request, Response response) {
        super(request, response);
    }


    @Override
    public String execute() throws Exception {
        String name = request.getInput().getParameters().get("name").getValue();
        String password = request.getInput().getParameters().get("password").getValue();

        // The check comes before get so that an unknown name gives a not-found error whose message
        // includes the name.
        if (!SystemUsers.exists(name)) {
            throw new SystemUserNotFoundException("User " + name + " does not exist");
        }
        SystemUsers.get(name).setPassword(password);
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"name", "password"};
    }
}
