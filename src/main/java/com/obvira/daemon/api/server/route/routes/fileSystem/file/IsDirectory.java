/*
 * Answers whether the base64-encoded path names an existing directory; a missing path or a regular
 * file gives false, never an error.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;

public class IsDirectory extends Route<Boolean> {
    public IsDirectory(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Boolean execute() throws Exception {
        File directory = FileUtils.fromBase64(
                request.getInput().getParameters().get("path").getValue()
        );

        if (!directory.exists()) {
            return false;
        }

        // Reached only for an existing path, so false here means a file or other non-directory
        // entry.
        return directory.isDirectory();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }
}
