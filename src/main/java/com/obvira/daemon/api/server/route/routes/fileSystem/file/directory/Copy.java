/*
 * Copies a directory tree to another location, then, when a system user is resolved from the
 * request, assigns that user permission on the destination.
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

public class Copy extends Route<String> implements FileSystemSystemUserTrait {
    public Copy(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        final File origin = FileUtils.fromBase64(request.getInput().getParameters().get("origin").getValue());
        final File destination = FileUtils.fromBase64(request.getInput().getParameters().get("destination").getValue());

        // The origin must be an existing directory; a regular file is rejected the same way as a
        // missing path.
        if (!origin.exists() || !origin.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        // A missing destination is allowed and is created by copyDirectory; an existing one must
        // be a directory, and the copy then merges into it, replacing files with the same relative
        // name.
        if (destination.exists() && !destination.isDirectory()) {
            throw new FileNotFoundException("Destination file already exists, but is not a directory");
        }

        org.apache.commons.io.FileUtils.copyDirectory(origin, destination);

        final SystemUser systemUser = getSystemUser(request, "systemUserName");

        if (systemUser != null) {
            // Only the top destination path is passed here, not each copied file.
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
