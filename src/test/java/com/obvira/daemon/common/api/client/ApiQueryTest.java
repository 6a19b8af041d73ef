/*
 * Checks that ApiQuery treats a 204 answer with no body to a DELETE as a success. A local
 * HttpServer answers every path that way, and ApiClientConfig is pointed at it.
 */
package com.obvira.daemon.common.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obvira.daemon.TestApi;
import com.obvira.daemon.common.api.client.response.QueryResponse;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

class ApiQueryTest {

    /** A status that carries no body, such as 204 to a DELETE, is a successful answer. */
    @Test
    void answerWithoutBody() throws Exception {
        TestApi.base();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A response length of -1 tells HttpServer to send no body at all.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // The domain carries the local server's port, so the query built below goes to it.
            ApiClientConfig.setDomain("127.0.0.1:" + server.getAddress().getPort());
            ApiClientConfig.setVersion("1");
            ApiClientConfig.setIsSecure(false);

            QueryResponse response = new ApiQuery("infrastructure/node/daemon/anything").delete();

            assertEquals(204, response.getStatusCode());
            assertFalse(response.isError());
        } finally {
            server.stop(0);
        }
    }
}
