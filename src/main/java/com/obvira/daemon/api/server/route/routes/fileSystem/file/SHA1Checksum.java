/*
 * Answers a request for the SHA-1 checksum of one file: the path parameter is turned into a File,
 * checked for existence, and handed to FileSystemHelpers.getSHA1Checksum, whose string becomes the
 * route result.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.common.helpers.fileSystem.FileSystemHelpers;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class SHA1Checksum extends Route<String> {
    public SHA1Checksum(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        final File file = FileUtils.fromBase64(request.getInput().getParameters().get("path").getValue());

        // Only existence is tested here; a missing path fails with FileNotFoundException before
        // any hashing starts.
        if (!file.exists()) {
            throw new FileNotFoundException("File does not exist");
        }

        return FileSystemHelpers.getSHA1Checksum(file);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }
}
