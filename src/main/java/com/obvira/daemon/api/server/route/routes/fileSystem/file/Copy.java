/*
 * Copies a regular file to a destination path, both base64-encoded, overwriting an existing
 * destination file, then optionally hands the copy to a system user. The origin must exist and be
 * a file, and a destination that exists as a directory is refused before anything is written.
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
import java.io.IOException;

public class Copy extends Route<String> implements FileSystemSystemUserTrait {
    public Copy(Request request, Response response) {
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
            throw new FileNotFoundException("Directory does not exist");
        }

        if (destination.exists() && !destination.isFile()) {
            throw new IOException("Destination file already exists, but is not a file");
        }

        // Commons IO copyFile creates missing parent directories of the destination and overwrites
        // an existing destination file.
        org.apache.commons.io.FileUtils.copyFile(origin, destination);

        // Runs only after the copy succeeds; systemUserName is not a required parameter, so when
        // it is absent or names no known user, permissions are left as the copy produced them.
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
