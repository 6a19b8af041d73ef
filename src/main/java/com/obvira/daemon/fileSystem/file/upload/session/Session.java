/*
 * Holds the state of one chunked file upload: its id, destination file, expected chunk count,
 * chunk size and an optional system user. The Chunks collection keeps a reference to this session
 * and reads the chunk count, destination and user from it when assembling the file. delete clears
 * the chunk data first and then removes the session from the Sessions registry.
 */
package com.obvira.daemon.fileSystem.file.upload.session;

import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunks;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class Session
{
    private UUID id;
    private Chunks chunks;
    private File destination;
    private long chunkCount;
    private long chunkSize;
    private SystemUser systemUser;

    public Session(UUID id, File destination, long chunkCount)
    {
        // The default chunk size of 4194304 bytes can be changed after construction through
        // setChunkSize.
        this.chunkSize = 4194304; //4MB
        this.id = id;
        this.destination = destination;
        this.chunkCount = chunkCount;
        // Created after the other fields are set; Chunks keeps this reference and later reads
        // chunkCount, destination and systemUser through it.
        this.chunks = new Chunks(this);
    }

    /**
     * Returns the session id
     */
    public UUID getId()
    {
        return this.id;
    }

    /**
     * Returns the Chunks instance
     */
    public Chunks getChunks()
    {
        return this.chunks;
    }

    /**
     * Returns the destination for the file
     */
    public File getDestination()
    {
        return this.destination;
    }

    /**
     * Returns the amount of chunks
     */
    public long getChunkCount()
    {
        return this.chunkCount;
    }

    public long getChunkSize()
    {
        return this.chunkSize;
    }

    public void setChunkSize(long chunkSize)
    {
        this.chunkSize = chunkSize;
    }

    public SystemUser getSystemUser()
    {
        // Null unless setSystemUser was called, in which case Chunks.merge skips assigning file
        // permissions.
        return this.systemUser;
    }

    public void setSystemUser(SystemUser systemUser)
    {
        this.systemUser = systemUser;
    }

    public void delete() throws IOException
    {
        // Chunk data is cleaned up before the session leaves the registry; if cleanup throws, the
        // session stays registered.
        this.getChunks().cleanup();
        Sessions.getAll().remove(this);
    }
}
