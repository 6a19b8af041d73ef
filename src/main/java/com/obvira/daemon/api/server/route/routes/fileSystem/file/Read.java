/*
 * Streams a regular file's bytes straight into the HTTP response body and returns the Response
 * itself instead of a value to serialize.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class Read extends Route<Response> {
    public Read(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Response execute() throws Exception {
        File file = FileUtils.fromBase64(
                request.getInput().getParameters().get("path").getValue()
        );

        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException("File does not exist");
        }

        try (
                OutputStream outputStream = this.response.getRaw();
                FileInputStream fileInputStream = new FileInputStream(file);
        ) {
            // transferTo copies in chunks, so large files are never held in memory; the response
            // stream is closed along with the file when this block ends.
            fileInputStream.transferTo(outputStream);
            outputStream.flush();
        }

        // Returning a non-null value keeps the route manager from switching the status to 204
        // after the body has been written.
        return this.response;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }
}
