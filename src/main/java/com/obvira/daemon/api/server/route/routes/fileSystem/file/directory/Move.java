/*
 * Moves a directory to a new path, first removing whatever already occupies that path, then, when
 * a system user is resolved from the request, assigns that user permission on the moved directory.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;

public class Move extends Route<String> implements FileSystemSystemUserTrait {
    public Move(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        final File origin = FileUtils.fromBase64(request.getInput().getParameters().get("origin").getValue());
        final File destination = FileUtils.fromBase64(request.getInput().getParameters().get("destination").getValue());

        if (!origin.exists() || !origin.isDirectory()) {
            throw new FileNotFoundException("Origin does not exist");
        }

        // moveDirectory refuses to move onto an existing path, so any file or directory there is
        // deleted first, recursively for directories; this must come before the move.
        if (destination.exists()) {
            org.apache.commons.io.FileUtils.forceDelete(destination);
        }

        org.apache.commons.io.FileUtils.moveDirectory(origin, destination);

        final SystemUser systemUser = getSystemUser(request, "systemUserName");

        if (systemUser != null) {
            // Runs after the move, so permission is applied at the new location.
            systemUser.assignFileSystemFilePermission(destination);
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "origin",
            "destination",
        };
    }
}
