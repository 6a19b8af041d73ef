/*
 * Deletes the upload session named by session_id, throws when no such session is registered and
 * returns null on success.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;

import java.util.UUID;

public class DeleteSession extends Route<String> {

    public DeleteSession(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        String id = this.request.getInput().getParameters().get("session_id").getValue();
        
        // A session_id that is not a valid UUID string makes UUID.fromString throw
        // IllegalArgumentException before the existence check is reached.
        if (!Sessions.exists(UUID.fromString(id))) {
            throw new Exception("Session " + id + " does not exist");
        }
        
        Sessions.get(UUID.fromString(id)).delete();
        
        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "session_id"
        };
    }
}
