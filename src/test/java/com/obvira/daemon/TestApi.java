/*
 * Lets other tests share one in-process ApiServer through base(). The first call sets the default
 * config file, the root directory, development mode and the IP, starts the server on a free
 * loopback port and caches the base URL; later calls return the cached URL. get, post and delete
 * build requests against that URL with a 60-second timeout and send them through one HttpClient as
 * strings. usePanel also redirects the daemon's panel client and sets the current token.
 */
package com.obvira.daemon;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.authentication.AuthenticationToken;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.development.DevelopmentMode;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.common.network.Network;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/**
 * Shared test fixture: one ApiServer per test JVM on a free loopback port, in development mode,
 * with daemon.properties and the root directory in the working directory (target/test-run).
 */
public class TestApi {

    private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private static String base;

    /**
     * Synchronized so that concurrent first calls start just one server. A server that fails to
     * start throws before base is set, so the next call tries again.
     */
    public static synchronized String base() throws Exception {
        if (base == null) {
            Config.setDefaultFile(Config.getFile("daemon.properties"));
            FileSystem.setRootDirectory(new File("").getAbsoluteFile());
            // Development mode stays on for the shared server; ApiServerTest and
            // PanelAuthenticationTest switch it off only while checking that routes then demand a
            // token.
            DevelopmentMode.setIsEnabled(true);
            Network.setIp(InetAddress.getByName("127.0.0.1"));

            int port = freePort();

            ApiServer server = ApiServer.createInstance();
            server.setPort(port);
            server.start();

            if (!server.isRunning()) {
                throw new IllegalStateException("ApiServer did not start on port " + port);
            }

            base = "http://127.0.0.1:" + port;
        }

        return base;
    }

    /** A loopback port that was free a moment ago. */
    public static int freePort() throws Exception {
        // Port 0 lets the system choose a port. The socket is closed before the port is returned,
        // so another process could take the port before the server binds it.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    public static HttpResponse<String> get(String pathAndQuery) throws Exception {
        return send(request(pathAndQuery).GET().build());
    }

    public static HttpResponse<String> post(String pathAndQuery) throws Exception {
        return send(request(pathAndQuery).POST(HttpRequest.BodyPublishers.noBody()).build());
    }

    public static HttpResponse<String> delete(String pathAndQuery) throws Exception {
        return send(request(pathAndQuery).DELETE().build());
    }

    public static HttpResponse<String> send(HttpRequest request) throws Exception {
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Encodes UTF-8 bytes as standard Base64, the form in which routes take paths and content; for
     * example, "a" becomes "YQ==".
     */
    public static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Points the daemon's panel client at the stand-in and takes its token as the current one.
     */
    public static void usePanel(panel.PanelStandIn panel) throws Exception {
        // base() runs first so the server and config exist before the client settings are changed.
        base();

        ApiClientConfig.setDomain("127.0.0.1:" + panel.getPort());
        ApiClientConfig.setVersion("1");
        ApiClientConfig.setIsSecure(false);
        Authentication.setCurrentToken(new AuthenticationToken(panel.getToken()));
    }

    private static HttpRequest.Builder request(String pathAndQuery) throws Exception {
        // Every request goes through base(), so the first request of any test starts the shared
        // server.
        return HttpRequest.newBuilder(URI.create(base() + pathAndQuery)).timeout(Duration.ofSeconds(60));
    }
}
