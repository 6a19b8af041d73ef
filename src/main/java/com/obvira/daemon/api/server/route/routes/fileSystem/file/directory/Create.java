/*
 * Creates a directory, including any missing parents, and, when a system user is resolved from the
 * request, assigns that user permission on the new directory.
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
import java.io.IOException;

public class Create extends Route<String> implements FileSystemSystemUserTrait {
    public Create(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        final File file = FileUtils.fromBase64(request.getInput().getParameters().get("path").getValue());

        // Any existing entry at the path, whether file or directory, ends the request with an
        // error before anything is created.
        if (file.exists()) {
            throw new FileNotFoundException("Directory already exists");
        }

        // mkdirs returns false when creation fails, for example for lack of permission, and that
        // is reported as an IOException.
        if (!file.mkdirs()) {
            throw new IOException("Directory could not be created");
        }

        final SystemUser systemUser = getSystemUser(request, "systemUserName");

        if (systemUser != null) {
            // Only the requested leaf is passed; parent directories made by mkdirs are not handed
            // to the system user.
            systemUser.assignFileSystemFilePermission(file);
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "path",
        };
    }
}
