package com.obvira.daemon.api.server.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.ApplicationTest;
import com.obvira.daemon.TestApi;
import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.ApiServerKeyStore;
import com.obvira.daemon.common.development.DevelopmentMode;

import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import panel.PanelStandIn;

class PanelAuthenticationTest {

    /**
     * A null token sends no header at all, which is a different case from sending a wrong value.
     */
    private static HttpResponse<String> getTime(String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(TestApi.base() + "/getTime"));
        if (token != null) {
            request.header("x-daemon-token", token);
        }
        return TestApi.send(request.build());
    }

    @Test
    void requestsNeedATokenThePanelCallsValid() throws Exception {
        PanelStandIn panel = PanelStandIn.start(JsonParser.parseString("{\"token\":\"panel-token\"}").getAsJsonObject());
        TestApi.usePanel(panel);
        DevelopmentMode.setIsEnabled(false);
        try {
            assertEquals(403, getTime(null).statusCode());
            assertEquals(403, getTime("not-the-token").statusCode());
            HttpResponse<String> served = getTime("panel-token");
            assertEquals(200, served.statusCode(), served.body());
        } finally {
            DevelopmentMode.setIsEnabled(true);
            panel.stop();
        }
    }

    @Test
    void serverWithKeyStoreServesHttps(@TempDir Path dir) throws Exception {
        Path keyStoreFile = ApplicationTest.keyStore(dir);
        // base() runs first so the global config, root directory and network settings exist before
        // this second server starts.
        TestApi.base();
        int port = TestApi.freePort();
        ApiServer server = ApiServer.createInstance();
        server.setKeyStore(new ApiServerKeyStore(keyStoreFile.toFile(), "secret1"));
        server.setPort(port);
        server.start();
        try {
            KeyStore trusted = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(keyStoreFile.toFile())) {
                trusted.load(in, "secret1".toCharArray());
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext ssl = SSLContext.getInstance("TLS");
            // No key managers are given, so the client presents no certificate of its own.
            ssl.init(null, trust.getTrustManagers(), null);

            HttpResponse<String> response = HttpClient.newBuilder().sslContext(ssl).build().send(
                HttpRequest.newBuilder(URI.create("https://127.0.0.1:" + port + "/")).build(),
                HttpResponse.BodyHandlers.ofString());

            assertEquals(200, response.statusCode(), response.body());
            assertTrue(response.body().contains("ObviRa Daemon"), response.body());
        } finally {
            server.stop();
        }
    }
}
