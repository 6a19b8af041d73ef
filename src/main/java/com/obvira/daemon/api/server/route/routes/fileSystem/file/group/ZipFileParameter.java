package com.obvira.daemon.api.server.route.routes.fileSystem.file.group;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of Zip's "files" list: the base64 path and the optional name inside the zip
 */
public class ZipFileParameter {
    @SerializedName("path")
    String path;

    @SerializedName("name")
    String name;
}
