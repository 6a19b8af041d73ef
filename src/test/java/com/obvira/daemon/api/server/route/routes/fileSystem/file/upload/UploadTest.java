/*
 * Drives the chunked upload routes end to end. createSession opens a session for three chunks, and
 * writeChunk posts chunks as multipart form data in any order. The destination file appears only
 * once every chunk has arrived; the parts are then joined in chunk-id order and the session is
 * closed. Sessions can also be deleted before they complete, and a directory is refused as a
 * destination.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.TestApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UploadTest {
    private static final String U = "/fileSystem/file/upload/";

    @TempDir
    File dir;

    /** Sends one chunk as multipart/form-data, its ids as form fields. */
    static HttpResponse<String> writeChunk(String sessionId, long chunkId, String content) throws Exception {
        // The boundary only has to be absent from every field value, and it does not occur in the
        // short contents used here.
        String boundary = "chunkBoundary5";
        // Three parts in order: session_id and chunk_id as plain fields, then chunkContent as a
        // file part. Each value ends with CRLF before the next boundary, and the closing boundary
        // ends in "--".
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"session_id\"\r\n\r\n" + sessionId + "\r\n"
            + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"chunk_id\"\r\n\r\n" + chunkId + "\r\n"
            + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"chunkContent\"; filename=\"blob\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
        return TestApi.send(HttpRequest.newBuilder(URI.create(TestApi.base() + U + "writeChunk"))
            .header("Content-Type", "multipart/form-data; boundary=" + boundary)
            .POST(HttpRequest.BodyPublishers.ofString(body)).build());
    }

    /**
     * The destination is Base64- then URL-encoded, and the chunk count is always 3. extra appends
     * optional query parameters such as id and chunkSize. The session id comes back as a bare JSON
     * string.
     */
    static String create(File destination, String extra) throws Exception {
        HttpResponse<String> response = TestApi.post(U + "createSession?destination="
            + URLEncoder.encode(TestApi.b64(destination.getAbsolutePath()), StandardCharsets.UTF_8) + "&chunkCount=3" + extra);
        assertEquals(200, response.statusCode(), response.body());
        return JsonParser.parseString(response.body()).getAsString();
    }

    /**
     * writeChunk answers 200 with an object whose hasReceivedAll is true only once the last
     * missing chunk has arrived.
     */
    static boolean hasReceivedAll(HttpResponse<String> response) {
        assertEquals(200, response.statusCode(), response.body());
        return JsonParser.parseString(response.body()).getAsJsonObject().get("hasReceivedAll").getAsBoolean();
    }

    @Test
    void uploads() throws Exception {
        File destination = new File(dir, "uploaded.txt");
        String id = UUID.randomUUID().toString();
        // The session id given here is the one createSession returns, as the equality shows.
        assertEquals(id, create(destination, "&id=" + id + "&chunkSize=5"));
        assertEquals("true", TestApi.get(U + "sessionExists?session_id=" + id).body());

        // Out of order: 3, then 1
        assertFalse(hasReceivedAll(writeChunk(id, 3, "three")));
        // Each chunk content here is five characters long, which matches chunkSize=5; "three" is
        // five as well.
        assertFalse(hasReceivedAll(writeChunk(id, 1, "one--")));
        JsonObject session = JsonParser.parseString(TestApi.get(U + "getSession?session_id=" + id).body()).getAsJsonObject();
        assertEquals(5, session.get("chunkSize").getAsLong());
        JsonArray chunks = session.get("chunks").getAsJsonArray();
        assertEquals(3, chunks.size());
        // Index 0 holds chunk 1 and index 1 holds chunk 2, so after chunks 3 and 1 only index 1 is
        // still missing.
        assertTrue(chunks.get(0).getAsJsonObject().get("hasReceived").getAsBoolean());
        assertFalse(chunks.get(1).getAsJsonObject().get("hasReceived").getAsBoolean());
        // A chunk id that was already received is refused with 400.
        assertEquals(400, writeChunk(id, 1, "again").statusCode());
        // Nothing is written to the destination while any chunk is still missing.
        assertFalse(destination.exists());

        // The last chunk merges in id order and ends the session
        assertTrue(hasReceivedAll(writeChunk(id, 2, "two--")));
        // The chunks arrived as 3, 1, 2, but the file holds them as 1, 2, 3: "one--" + "two--" +
        // "three".
        assertEquals("one--two--three", Files.readString(destination.toPath()));
        assertEquals("false", TestApi.get(U + "sessionExists?session_id=" + id).body());
        // A finished session is gone, so reading it or writing a late chunk to it answers 400.
        assertEquals(400, TestApi.get(U + "getSession?session_id=" + id).statusCode());
        assertEquals(400, writeChunk(id, 2, "late").statusCode());

        // Without id or chunkSize the route picks the id itself; only chunk 1 of 3 is sent before
        // the session is deleted.
        String other = create(new File(dir, "other.txt"), "");
        assertFalse(hasReceivedAll(writeChunk(other, 1, "x")));
        assertEquals(204, TestApi.delete(U + "deleteSession?session_id=" + other).statusCode());
        assertEquals("false", TestApi.get(U + "sessionExists?session_id=" + other).body());
        // A second delete of the same session is refused with 400.
        assertEquals(400, TestApi.delete(U + "deleteSession?session_id=" + other).statusCode());
        // A directory is no destination
        assertEquals(400, TestApi.post(U + "createSession?destination="
            + URLEncoder.encode(TestApi.b64(dir.getAbsolutePath()), StandardCharsets.UTF_8) + "&chunkCount=1").statusCode());
    }
}
