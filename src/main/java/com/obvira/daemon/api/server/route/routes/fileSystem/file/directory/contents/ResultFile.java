/*
 * Captures one listing entry when it is constructed, so later changes on disk do not show in it.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * One entry of a directory listing
 */
public class ResultFile {
    @SerializedName("path")
    private final String path;

    @SerializedName("isDirectory")
    private final boolean isDirectory;

    @SerializedName("size")
    private final long size;

    public ResultFile(File directory, File file) {
        // Relative to the listed directory
        this.path = directory.toPath().relativize(file.toPath()).toString();
        this.isDirectory = file.isDirectory();
        // Directories and missing paths report size 0, since length is read only for regular
        // files.
        this.size = file.isFile() ? file.length() : 0;
    }
}
