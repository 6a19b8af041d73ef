/*
 * Resolves the daemon's tmp directory as a child of the common FileSystem root directory, creating
 * it when it is missing.
 */
package com.obvira.daemon.fileSystem;

import java.io.File;
import java.nio.file.Paths;

public class FileSystem
{
    /**
     * Returns the daemon directory for temporary files
     */
    public static File getTmpDirectory()
    {
        File tmpDirectory = new File(
            Paths.get(
                com.obvira.daemon.common.fileSystem.FileSystem.getRootDirectory().getPath(),
                "tmp"
            ).toString()
        );

        // mkdir creates only this last level, so the root directory must already exist for tmp to
        // be created.
        if(!tmpDirectory.exists())
            tmpDirectory.mkdir();

        return tmpDirectory;
    }
}
