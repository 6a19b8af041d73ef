package com.obvira.daemon.fileSystem.file.upload.session.chunk;

import com.obvira.daemon.fileSystem.FileSystem;
import com.obvira.daemon.fileSystem.file.upload.session.Session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class Chunk
{
    private Session session;
    private long id;
    private volatile boolean received;

    public Chunk(Session session, long id)
    {
        this.session = session;
        this.id = id;
    }

    /**
     * Returns the chunk id
     */
    public long getId()
    {
        return this.id;
    }

    /**
     * Whether the chunk's content has been received
     */
    public boolean hasReceived()
    {
        return this.received;
    }

    /**
     * Stores the chunk's content in the temporary directory
     */
    public void receive(InputStream inputStream) throws IOException
    {
        FileUtils.copyInputStreamToFile(inputStream, this.getFile());
        this.received = true;
    }

    /**
     * Returns a stream of the received content
     */
    public InputStream getStream() throws IOException
    {
        return new BufferedInputStream(new FileInputStream(this.getFile()));
    }

    /**
     * Removes the stored content
     */
    public void cleanup() throws IOException
    {
        FileUtils.deleteQuietly(this.getFile());
        this.received = false;
    }

    private File getFile()
    {
        return new File(FileSystem.getTmpDirectory(), "upload-" + this.session.getId() + "-" + this.id + ".chunk");
    }
}
