/*
 * Answers whether an upload session with the given session_id is registered, returning the flag
 * from Sessions.exists; a session_id that is not a valid UUID string makes UUID.fromString throw
 * instead of returning false.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;

import java.util.UUID;

public class SessionExists extends Route<Boolean> {

    public SessionExists(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Boolean execute() throws Exception
    {
        return Sessions.exists(UUID.fromString(request.getInput().getParameters().get("session_id").getValue()));
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "session_id"
        };
    }
}
