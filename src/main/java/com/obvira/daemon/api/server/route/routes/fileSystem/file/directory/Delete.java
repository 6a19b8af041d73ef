/*
 * Deletes a directory together with everything beneath it.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class Delete extends Route<String> {
    public Delete(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        final File directory = FileUtils.fromBase64(request.getInput().getParameters().get("path").getValue());

        // A path that is missing or is a regular file is rejected, so this route never removes a
        // single file.
        if (!directory.exists() || !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        // deleteDirectory removes the contents recursively before the directory itself and throws
        // IOException if any part cannot be deleted.
        org.apache.commons.io.FileUtils.deleteDirectory(directory);

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "path",
        };
    }
}
