/*
 * Returns the size, the directory flag, and the creation and last-modified times for an existing
 * path, which may be a file or a directory. The nested Result reads the attributes in its
 * constructor and is serialized through its SerializedName keys, giving
 * {"size":…,"isDirectory":…,"timestamp":{"created":…,"lastModified":…}}.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

public class GetProperties extends Route<Object> {
    public GetProperties(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception {
        File file = FileUtils.fromBase64(
            request.getInput().getParameters().get("path").getValue()
        );

        if (!file.exists()) {
            throw new FileNotFoundException("File does not exist");
        }

        return new Result(file);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }

    private static class Result {
        @SerializedName("size")
        private final long size;

        @SerializedName("isDirectory")
        private final boolean isDirectory;

        @SerializedName("timestamp")
        private final TimestampResult timestamp;

        Result(File file) throws IOException {
            // Can throw IOException, for example if the path disappears after the exists check;
            // execute does not catch it.
            BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);

            // File.length is unspecified for directories, so a directory's size depends on the
            // platform.
            this.size = file.length();
            this.isDirectory = file.isDirectory();
            // Both times are truncated to whole seconds since the epoch, so 1500 ms becomes 1;
            // where the file system has no creation time, creationTime returns an
            // implementation-specific value.
            this.timestamp = new TimestampResult(
                    attributes.creationTime().toMillis() / 1000,
                    attributes.lastModifiedTime().toMillis() / 1000
            );
        }
    }

    private static class TimestampResult {
        @SerializedName("created")
        private final long created;

        @SerializedName("lastModified")
        private final long lastModified;

        TimestampResult(long created, long lastModified) {
            this.created = created;
            this.lastModified = lastModified;
        }
    }
}
