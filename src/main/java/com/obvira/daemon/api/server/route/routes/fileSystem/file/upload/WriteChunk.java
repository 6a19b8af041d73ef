/*
 * Accepts one chunk of an upload. It reads the multipart part named chunkContent and checks that
 * the session exists and that this chunk has not been received yet. It stores the content through
 * Chunk.receive and then tests whether the whole set is complete. The returned WriteChunkResult
 * carries hasReceivedAll, so each call tells the client whether the upload finished.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.exception.InvalidArgumentException;
import com.obvira.daemon.fileSystem.file.upload.session.Session;
import com.obvira.daemon.fileSystem.file.upload.session.Sessions;
import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunk;
import com.obvira.daemon.fileSystem.file.upload.session.chunk.Chunks;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import javax.servlet.http.Part;

public class WriteChunk extends Route<Object> {

    public WriteChunk(Request request, Response response) {
        super(request, response);
    }

    @Override
    public WriteChunkResult execute() throws Exception
    {
        Part chunkContentPart = request.getRaw().getPart("chunkContent");

        // The part is checked before the session lookup, so a missing upload is reported whatever
        // the session state is.
        if (chunkContentPart == null) {
            throw new InvalidArgumentException("No file detected");
        }

        // A zero-byte part is refused, so every received chunk holds at least one byte.
        if (chunkContentPart.getSize() == 0) {
            throw new InvalidArgumentException("Uploaded file is empty");
        }

        UUID sessionId = UUID.fromString(this.request.getInput().getParameters().get("session_id").getValue());
        long chunkId = this.request.getInput().getParameters().get("chunk_id").getValue(Long.class);

        if (!Sessions.exists(sessionId)) {
            throw new Exception("Session does not exist");
        }

        Session session = Sessions.get(sessionId);

        Chunks chunks = session.getChunks();
        Chunk chunk = chunks.get(chunkId);
        
        // A chunk can be received only once; sending the same chunk_id again throws instead of
        // replacing its content.
        if (chunk.hasReceived()) {
            throw new Exception("Already received chunk " + chunkId);
        }
        
        chunk.receive(chunkContentPart.getInputStream());
        
        // Merging runs only after every chunk is in, and the session is deleted after the merge.
        // The true result tells the client the upload is finished. One call at a time checks, so
        // of two calls that end the set only the first merges: the delete unmarks every chunk.
        synchronized (session) {
            if (chunks.hasReceivedAll()) {
                chunks.merge();

                session.delete();

                return new WriteChunkResult(true);
            }
        }
        
        return new WriteChunkResult(false);
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "session_id",
            "chunk_id"
        };
    }

    /**
     * Serialized as the single key hasReceivedAll, which is true only in the response of the call
     * that ran the merge.
     */
    private static class WriteChunkResult {

        @SerializedName("hasReceivedAll")
        private boolean hasReceivedAll;

        public WriteChunkResult(boolean hasReceivedAll) {
            this.hasReceivedAll = hasReceivedAll;
        }
    }
}
