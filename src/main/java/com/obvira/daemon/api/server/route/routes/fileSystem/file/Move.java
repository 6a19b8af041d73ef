/*
 * Moves a regular file to a destination path, both base64-encoded, replacing any existing
 * destination, then optionally hands the moved file to a system user. The two paths are compared
 * in canonical form before anything is deleted, so a move onto itself is refused instead of
 * deleting the origin through the destination step.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;

public class Move extends Route<String> implements FileSystemSystemUserTrait {
    public Move(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File origin = FileUtils.fromBase64(
                request.getInput().getParameters().get("origin").getValue()
        );

        File destination = FileUtils.fromBase64(
                request.getInput().getParameters().get("destination").getValue()
        );

        if (!origin.exists() || !origin.isFile()) {
            throw new FileNotFoundException("Origin does not exist");
        }

        // Canonical forms resolve ., .. and symbolic links, so a/../b and b count as the same file
        // here.
        if (origin.getCanonicalFile().compareTo(destination.getCanonicalFile()) == 0) {
            throw new FileNotFoundException("Can not move a file to itself");
        }

        // Delete the destination, if it does exist
        if (destination.exists()) {
            // Commons IO moveFile refuses an existing destination, so the destination is removed
            // first; a directory is removed only when it is empty.
            destination.delete();
        }

        // moveFile renames when it can and otherwise copies the file and then deletes the origin.
        org.apache.commons.io.FileUtils.moveFile(origin, destination);

        SystemUser systemUser = getSystemUser(request, "systemUserName");
        if (systemUser != null) {
            systemUser.assignFileSystemFilePermission(destination);
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"origin", "destination"};
    }
}
