/*
 * Opens an upload session. It decodes the base64 destination path and reads the expected chunk
 * count, then registers a session under a client-given or random UUID. It then attaches an
 * optional system user and chunk size, and returns the session id as text. The directory check
 * runs before Sessions.create, so a rejected destination never creates a session.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.fileSystem.file.upload.session.Session;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class CreateSession extends Route<String> implements FileSystemSystemUserTrait
{
    public CreateSession(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        File destination = FileUtils.fromBase64(this.request.getInput().getParameters().get("destination").getValue());
        int chunkCount = this.request.getInput().getParameters().get("chunkCount").getValue(Integer.class);

        // An existing regular file passes this check, as does a path that does not exist yet; only
        // an existing directory is refused.
        if (destination.exists() && destination.isDirectory()) {
            throw new IOException("Destination path already exists, however it is a directory");
        }

        Session session = Sessions.create(getId(), destination, chunkCount);
        SystemUser systemUser = getSystemUser(this.request, "systemUserName");

        // A null result from getSystemUser leaves the session's system user untouched by this
        // route.
        if (systemUser != null) {
            session.setSystemUser(systemUser);
        }

        // chunkSize is optional; when it is absent, the session keeps whatever size
        // Sessions.create gave it.
        if (this.request.getInput().getParameters().exists("chunkSize")) {
            session.setChunkSize(this.request.getInput().getParameters().get("chunkSize").getValue(Long.class));
        }

        return session.getId().toString();
    }

    /**
     * A supplied id must be a valid UUID string, or UUID.fromString throws
     * IllegalArgumentException; with no id, a random UUID is generated.
     */
    private UUID getId() throws Exception
    {
        return this.request.getInput().getParameters().exists("id") ?
            UUID.fromString(this.request.getInput().getParameters().get("id").getValue()) :
                UUID.randomUUID();
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[] {
            "destination",
            "chunkCount"
        };
    }
}
