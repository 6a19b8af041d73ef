/*
 * Appends the contents of one or more source files, in list order, onto the end of a target file;
 * every path arrives base64-encoded and is decoded by FileUtils.fromBase64. All sources are
 * checked before the target is opened, so a missing source fails the request without writing
 * anything. Returns null, which the route manager answers with 204.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class Append extends Route<String> {
    public Append(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File file = FileUtils.fromBase64(
                request.getInput().getParameters().get("path").getValue()
        );

        // The target must already exist and must not be a directory; this route never creates it.
        if (!file.exists() || file.isDirectory()) {
            throw new FileNotFoundException("File does not exist");
        }

        List<File> sources = getSources();

        // Validate that all sources exist
        for (File source : sources) {
            if (!source.exists() || source.isDirectory()) {
                throw new FileNotFoundException("Source file " + source.getPath() + " does not exist");
            }
        }

        // Append everything together
        try (
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file, true));
        ) {
            // The target was opened in append mode, so its existing bytes stay; for example, a
            // 10-byte target plus sources of 4 and 6 bytes ends at 20 bytes.
            for (File source : sources) {
                try (
                        InputStream inputStream = new BufferedInputStream(new FileInputStream(source));
                ) {
                    // Each source stream closes after its own copy while the target stays open; if
                    // a later copy fails, sources copied before it remain appended.
                    IOUtils.copy(inputStream, outputStream);
                }
            }
        }

        return null;
    }

    private List<File> getSources() {
        List<File> sources = new ArrayList<>();
        // sources is read as a list parameter and each entry is decoded separately; an empty list
        // opens and closes the target without changing it.
        for (String pathString : this.request.getInput().getParameters().get("sources").getList()) {
            sources.add(FileUtils.fromBase64(pathString));
        }

        return sources;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path", "sources"};
    }
}
