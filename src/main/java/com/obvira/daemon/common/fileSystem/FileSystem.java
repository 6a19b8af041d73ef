package com.obvira.daemon.common.fileSystem;

import java.io.File;

/**
 * The daemon's root directory, under which it keeps its own files. Null until set.
 */
public class FileSystem {

    private static File rootDirectory;

    public static File getRootDirectory() {
        return rootDirectory;
    }

    public static void setRootDirectory(File rootDirectory) {
        FileSystem.rootDirectory = rootDirectory;
    }
}
