package com.obvira.daemon.fileSystem.file.hotlink;

import java.io.File;

/**
 * A file or directory that the panel made publicly reachable under an id
 */
public class Hotlink
{
    private String id;
    private File file;

    public Hotlink(String id, File file)
    {
        this.id = id;
        this.file = file;
    }

    public String getId()
    {
        return this.id;
    }

    public File getFile()
    {
        return this.file;
    }

    /**
     * Whether the hotlink points to a directory, so that files inside it are served
     */
    public boolean isDirectory()
    {
        return this.file.isDirectory();
    }
}
