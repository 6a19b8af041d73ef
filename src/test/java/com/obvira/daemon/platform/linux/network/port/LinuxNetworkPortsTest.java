/*
 * Checks that open ports are found with the process that holds them, through
 * LinuxNetworkPorts.getOpen and the /network/port routes. Each test opens its own loopback sockets
 * on ephemeral ports and looks them up by number, so it does not depend on other listeners on the
 * host. The last test has a python child keep a listening socket alive with no process owning it,
 * to see that such ports are listed without a process.
 */
package com.obvira.daemon.platform.linux.network.port;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.TestApi;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LinuxNetworkPortsTest {
    /**
     * Boxed as an Integer when compared with the stored processId, so the assertions also need
     * that value to be an Integer and not a Long.
     */
    private static final int PID = (int) ProcessHandle.current().pid();

    /**
     * netstat -tunlp lines: TCP has a State column before PID/Program, UDP has none.
     */
    @Test
    void netstatLines() throws Exception {
        // Port 0 lets the system pick a free port; both sockets stay open for the whole block, so
        // they are listening while getOpen runs.
        try (
            ServerSocket tcp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress())
        ) {
            Map<Integer, Object> processIds = new HashMap<>();
            for (LinuxNetworkPort port : LinuxNetworkPorts.getOpen()) {
                processIds.put(port.getNumber(), port.dataLayer.getValue("processId"));
            }

            assertEquals(PID, processIds.get(tcp.getLocalPort()));
            assertEquals(PID, processIds.get(udp.getLocalPort()));
        }
    }

    @Test
    void portRoutes() throws Exception {
        int closed = TestApi.freePort();

        try (ServerSocket tcp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            var response = TestApi.get("/network/port/getAll");
            assertEquals(200, response.statusCode(), response.body());
            JsonObject listed = null;
            for (JsonElement element : JsonParser.parseString(response.body()).getAsJsonArray()) {
                if (element.getAsJsonObject().get("number").getAsInt() == tcp.getLocalPort()) {
                    listed = element.getAsJsonObject();
                }
            }
            assertNotNull(listed, response.body());
            // The listed process id must be this JVM's pid, since the test itself holds the
            // socket.
            assertEquals(PID, listed.getAsJsonObject("process").get("id").getAsInt());
            assertNotNull(listed.getAsJsonObject("process").get("name"));

            response = TestApi.get("/network/port/get?number=" + tcp.getLocalPort());
            assertEquals(200, response.statusCode(), response.body());
            assertEquals(PID, JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonObject("process").get("id").getAsInt());
        }

        // The number from freePort is queried only after the block; the route answers 404 with a
        // message naming it.
        var response = TestApi.get("/network/port/get?number=" + closed);
        assertEquals(404, response.statusCode(), response.body());
        assertTrue(response.body().contains("Port " + closed + " does not exist"), response.body());
    }

    /**
     * A listening socket that no process holds (netstat shows "-"): python hands it to a socket
     * pair and closes its own descriptor, so it lives on in flight.
     */
    @Test
    void portWithoutProcessIsListed() throws Exception {
        Process holder = new ProcessBuilder("python3", "-c", "import socket, sys\n"
            + "s = socket.socket(); s.bind(('127.0.0.1', 0)); s.listen()\n"
            + "a, b = socket.socketpair(); socket.send_fds(a, [b'x'], [s.fileno()])\n"
            + "print(s.getsockname()[1], flush=True); s.close(); sys.stdin.read()\n").start();
        try {
            // The child prints the bound port on its first line, flushed, then blocks reading
            // stdin, so the socket stays open until destroy.
            int number = Integer.parseInt(new BufferedReader(new InputStreamReader(holder.getInputStream())).readLine());

            var response = TestApi.get("/network/port/getAll");
            assertEquals(200, response.statusCode(), response.body());
            JsonObject listed = null;
            for (JsonElement element : JsonParser.parseString(response.body()).getAsJsonArray()) {
                if (element.getAsJsonObject().get("number").getAsInt() == number) {
                    listed = element.getAsJsonObject();
                }
            }
            assertNotNull(listed, response.body());
            // JsonObject.get gives Java null only for a missing member, so the process key must be
            // absent, not set to JSON null.
            assertNull(listed.get("process"));

            response = TestApi.get("/network/port/get?number=" + number);
            assertEquals(200, response.statusCode(), response.body());
            assertNull(JsonParser.parseString(response.body()).getAsJsonObject().get("process"));
        } finally {
            // Ends the python child so its socket does not outlive the test.
            holder.destroy();
        }
    }
}
