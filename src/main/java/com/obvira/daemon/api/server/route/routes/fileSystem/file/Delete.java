/*
 * Deletes a single regular file at a base64-encoded path; directories and missing paths are
 * rejected with FileNotFoundException. Returns null, so a successful request answers 204.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class Delete extends Route<String> {
    public Delete(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File file = FileUtils.fromBase64(
                request.getInput().getParameters().get("path").getValue()
        );

        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException("File does not exist");
        }

        file.delete();

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }
}
