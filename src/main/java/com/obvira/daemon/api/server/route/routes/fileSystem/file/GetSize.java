/*
 * Returns the byte length of a regular file at a base64-encoded path. Directories and missing
 * paths throw FileNotFoundException instead of returning a size.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class GetSize extends Route<Long> {
    public GetSize(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        File file = FileUtils.fromBase64(
                request.getInput().getParameters().get("path").getValue()
        );

        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException("File does not exist");
        }

        // Zero is a real answer here and means an empty file, because missing paths were rejected
        // above.
        return file.length();
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }
}
