/*
 * Checks the shared server's routes over HTTP: the root, time, uptime and ping answers, error
 * codes with their JSON messages, restarting a separate server instance, and authentication when
 * development mode is off. error and number assert the status first, with the URI and body as the
 * failure message, then take the message or a long from the body.
 */
package com.obvira.daemon.api.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.Application;
import com.obvira.daemon.TestApi;
import com.obvira.daemon.common.development.DevelopmentMode;
import com.obvira.daemon.common.time.Time;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class ApiServerTest {

    /**
     * Error bodies have the form {"error":{"message":...}}, and the message is returned for
     * comparison.
     */
    static String error(HttpResponse<String> response, int code) {
        assertEquals(code, response.statusCode(), response.uri() + " " + response.body());
        return JsonParser.parseString(response.body()).getAsJsonObject()
            .getAsJsonObject("error").get("message").getAsString();
    }

    static long number(HttpResponse<String> response) {
        assertEquals(200, response.statusCode(), response.uri() + " " + response.body());
        return Long.parseLong(response.body());
    }

    @Test
    void answersRootTimeUptimeAndPing() throws Exception {
        HttpResponse<String> root = TestApi.get("/");
        assertEquals(200, root.statusCode());
        assertEquals("ObviRa Daemon", JsonParser.parseString(root.body()).getAsJsonObject().get("name").getAsString());

        // A tolerance of 2 absorbs the time between the server reading the clock and the test
        // reading it.
        assertEquals(Time.now().getTimestamp(), number(TestApi.get("/getTime")), 2);
        // Uptime must equal now minus Application.initTime in this same JVM, within the same
        // tolerance.
        assertEquals(Time.now().getTimestamp() - Application.initTime.getTimestamp(), number(TestApi.get("/getUptime")), 2);
        // Pinging the loopback address must return a non-negative number.
        assertTrue(number(TestApi.get("/ping?target=127.0.0.1")) >= 0);
    }

    @Test
    void answersErrorsWithTheirCodesAndMessages() throws Exception {
        assertEquals("Invalid route", error(TestApi.get("/no/such/route"), 404));
        // Routes answer only their own method: getTime is GET, file/create is POST
        assertEquals("Invalid route", error(TestApi.post("/getTime"), 404));
        assertEquals("Invalid route", error(TestApi.get("/fileSystem/file/create"), 404));

        // A required parameter checked before execute, and one read in the route's constructor
        assertEquals("Parameter \"target\" is required", error(TestApi.get("/ping"), 400));
        assertEquals("Parameter \"id\" is required", error(TestApi.get("/process/get"), 400));
    }

    @Test
    void startsAgainAfterStop() throws Exception {
        // A second server, separate from TestApi's, runs on its own free port. This shows that
        // stop releases the server and a later start binds and serves again.
        ApiServer server = ApiServer.createInstance();
        server.setPort(TestApi.freePort());
        server.setIpAddress("127.0.0.1");
        server.start();
        server.stop();
        assertFalse(server.isRunning());

        server.start();
        try {
            assertTrue(server.isRunning());
            HttpResponse<String> root = TestApi.send(HttpRequest.newBuilder(
                URI.create("http://127.0.0.1:" + server.getPort() + "/")).build());
            assertEquals(200, root.statusCode());
        } finally {
            server.stop();
        }
    }

    @Test
    void authenticatesEveryRouteButHotlinks() throws Exception {
        TestApi.base();
        // Development mode is switched off and restored in finally, because the server is shared
        // with the other tests.
        DevelopmentMode.setIsEnabled(false);
        try {
            assertEquals("Could not authenticate", error(TestApi.get("/getTime"), 403));
            // Hotlink serve routes skip authentication, so an unknown hotlink reaches the route
            // and fails with 400 rather than 403, with or without extra path segments.
            assertEquals("Hotlink does not exist", error(TestApi.get("/fileSystem/file/hotlink/serve/none"), 400));
            assertEquals("Hotlink does not exist", error(TestApi.get("/fileSystem/file/hotlink/serve/none/a/b"), 400));
        } finally {
            DevelopmentMode.setIsEnabled(true);
        }
    }
}
