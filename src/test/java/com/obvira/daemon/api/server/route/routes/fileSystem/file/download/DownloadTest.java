/*
 * Exercises the download routes against a local HttpServer on the loopback interface. The
 * synchronous route writes the file before it answers. The asynchronous route returns a session
 * id, which is polled until the session reports it has ended. Both kinds are checked for success
 * and for a path the local server does not serve, and the session route is checked for unknown
 * ids. The server is stopped in a finally block, so a failed assertion does not leave it running.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.TestApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DownloadTest {
    private static final String D = "/fileSystem/file/download/";
    private static final byte[] CONTENT = "served over loopback".getBytes(StandardCharsets.UTF_8);

    @TempDir
    File dir;

    /**
     * Route parameters are Base64-encoded through TestApi.b64 and then URL-encoded, because Base64
     * output can contain '+', '/' and '=', which have meaning in a query string.
     */
    static String e(String text) {
        return URLEncoder.encode(TestApi.b64(text), StandardCharsets.UTF_8);
    }

    /** Polls the session route until the download has ended (bounded). */
    static JsonObject awaitEnd(String id) throws Exception {
        // 250 polls with 20 ms sleeps bound the wait to about five seconds plus request time. Each
        // poll also asserts a 200 answer, so an unknown id fails at once instead of timing out.
        for (int i = 0; i < 250; i++) {
            var response = TestApi.get(D + "getDownloadSession?session_id=" + id);
            assertEquals(200, response.statusCode(), response.body());
            JsonObject session = JsonParser.parseString(response.body()).getAsJsonObject();
            if (session.get("hasEnded").getAsBoolean()) {
                return session;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Download did not end");
    }

    @Test
    void downloads() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the base URL; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", exchange -> {
            // The declared length equals CONTENT's length, so the body is sent with a fixed
            // Content-Length rather than chunked.
            exchange.sendResponseHeaders(200, CONTENT.length);
            exchange.getResponseBody().write(CONTENT);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            File sync = new File(dir, "sync.bin"), async = new File(dir, "async.bin"), failed = new File(dir, "failed.bin");

            // The synchronous route answers 204 only after the file is written, so the content can
            // be read right away without polling.
            var response = TestApi.post(D + "download?url=" + e(base + "/file") + "&destination=" + e(sync.getAbsolutePath()));
            assertEquals(204, response.statusCode(), response.body());
            assertEquals(new String(CONTENT, StandardCharsets.UTF_8), Files.readString(sync.toPath()));
            // The stand-in answers 404 for anything but /file
            assertEquals(400, TestApi.post(D + "download?url=" + e(base + "/missing") + "&destination=" + e(failed.getAbsolutePath())).statusCode());

            response = TestApi.post(D + "downloadAsync?url=" + e(base + "/file") + "&destination=" + e(async.getAbsolutePath()));
            assertEquals(200, response.statusCode(), response.body());
            // downloadAsync answers with the session id as a bare JSON string, hence getAsString
            // on the parsed body.
            JsonObject session = awaitEnd(JsonParser.parseString(response.body()).getAsString());
            assertTrue(session.get("hasSucceeded").getAsBoolean());
            // A session that finished successfully reports its progress as exactly 100.0.
            assertEquals(100.0, session.get("progressPercentage").getAsDouble());
            assertEquals(new String(CONTENT, StandardCharsets.UTF_8), Files.readString(async.toPath()));

            response = TestApi.post(D + "downloadAsync?url=" + e(base + "/missing") + "&destination=" + e(failed.getAbsolutePath()));
            session = awaitEnd(JsonParser.parseString(response.body()).getAsString());
            // A failed session is recognised by two fields: hasSucceeded is false and code equals
            // FAILED.
            assertFalse(session.get("hasSucceeded").getAsBoolean());
            assertEquals("FAILED", session.get("code").getAsString());

            // A random UUID matches no session, so this checks the not-found answer of the session
            // route.
            assertEquals(404, TestApi.get(D + "getDownloadSession?session_id=" + UUID.randomUUID()).statusCode());
            // A destination that is a directory
            assertEquals(404, TestApi.post(D + "downloadAsync?url=" + e(base + "/file") + "&destination=" + e(dir.getAbsolutePath())).statusCode());
        } finally {
            server.stop(0);
        }
    }
}
