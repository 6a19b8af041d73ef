/*
 * Tracks the chunks of one upload session and assembles them into the destination file. A chunk is
 * created the first time its id is requested and is kept in a copy-on-write list, so iteration is
 * not disturbed by chunks added at the same time. getAll requests ids 1 through the session's
 * chunk count, which creates any chunk not yet seen. merge requires every chunk to be received,
 * writes them in id order into the destination, then assigns file permissions when the session has
 * a user. cleanup runs each chunk's own cleanup.
 */
package com.obvira.daemon.fileSystem.file.upload.session.chunk;

import com.obvira.daemon.fileSystem.file.upload.session.Session;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.IOUtils;

public class Chunks
{
    private Session session;
    private List<Chunk> chunks;

    public Chunks(Session session)
    {
        this.chunks = new CopyOnWriteArrayList<>();
        this.session = session;
    }

    /**
     * Returns all the chunks
     */
    public List<Chunk> getAll()
    {
        List<Chunk> chunks = new ArrayList<>();

        // Ids are 1-based: with a chunk count of 3 this requests ids 1, 2 and 3, and creates any
        // of them that are missing as a side effect.
        for(int i = 1; i < this.session.getChunkCount() + 1; i++)
            chunks.add(this.get(i));

        return chunks;
    }

    /**
     * Returns the chunk by id
     */
    public Chunk get(long id)
    {
        for(Chunk chunk : this.chunks)
        {
            if(chunk.getId() == id)
                return chunk;
        }

        // No chunk has this id yet, so one is created and stored; any id is accepted here,
        // including ids outside 1 to chunkCount.
        Chunk chunk = new Chunk(this.session, id);
        this.chunks.add(chunk);

        return chunk;
    }

    /**
     * Whether the chunk exists
     */
    public boolean exists(long id)
    {
        // getAll returns chunks for ids 1 to chunkCount, so with a count of 3, exists(2) is true
        // and exists(4) is false, whether or not any data arrived.
        for(Chunk chunk : this.getAll())
        {
            if(chunk.getId() == id)
                return true;
        }

        return false;
    }

    public boolean hasReceivedAll()
    {
        // Session expects X amount of chunks but has those not yet been allocated
        if(this.getAll().size() != this.session.getChunkCount())
            return false;

        // getAll is called again and rebuilds the list, so this checks hasReceived on the chunks
        // for ids 1 to chunkCount.
        for(Chunk chunk : this.getAll())
        {
            if(!chunk.hasReceived())
                return false;
        }

        return true;
    }

    public void merge() throws Exception
    {
        if(!this.hasReceivedAll())
            throw new Exception("Did not receive all chunks yet");

        // FileOutputStream creates or truncates the destination, so a repeated merge rewrites the
        // file from the start.
        try(BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(this.session.getDestination())))
        {
            List<Chunk> sortedChunks = this.getAll();

            // Sorts by ascending id so chunk 1 is written first; ids from getAll are distinct, so
            // the comparator never has to return 0.
            sortedChunks.sort((left, right) -> right.getId() > left.getId() ? -1 : 1);

            for(Chunk chunk : sortedChunks)
            {
                try(InputStream inputStream = chunk.getStream())
                {
                    IOUtils.copy(inputStream, outputStream);
                }
            }
        }

        // Permissions are assigned after both streams close, so the file is complete before its
        // permissions change.
        if(this.session.getSystemUser() != null)
            this.session.getSystemUser().assignFileSystemFilePermission(this.session.getDestination());
    }

    public void cleanup() throws IOException
    {
        for(Chunk chunk : this.getAll())
            chunk.cleanup();
    }

}
