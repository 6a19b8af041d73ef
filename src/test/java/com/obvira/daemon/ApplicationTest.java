/*
 * Runs the daemon end to end. Each test writes daemon.properties into a JUnit temporary directory
 * and starts Launch there through daemon() with scripted standard input. It then checks the exit
 * code, the merged console output and the settings the daemon left behind. Tests that need the
 * remote panel start a PanelStandIn that serves a fixed JSON description and stop it in finally.
 * The last test instead uses the shared in-process server from TestApi, and it restores the global
 * version, token and version cache it changes.
 */
package com.obvira.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.obvira.daemon.build.Build;
import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.license.system.LicenseSystems;
import com.obvira.daemon.common.version.Versions;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import panel.PanelStandIn;

/**
 * The start-up sequence run as a user runs it: Main in a child JVM with its own working directory.
 */
public class ApplicationTest {

    /** Main, with the root directory set to the working directory (the daemon's own is target/classes). */
    public static class Launch {
        public static void main(String[] argv) {
            // This is set before Main runs, so daemon.properties, versions and tmp are read and
            // created under the per-test directory instead of the class output directory.
            Application.setRootDirectory(new File(System.getProperty("user.dir")));
            Main.main(argv);
        }
    }

    /**
     * The child's exit code, and everything it printed on standard output and standard error
     * together.
     */
    record Run(int code, String output) {}

    /**
     * Starts a child on the same JDK and classpath as the test, with dir as its working directory
     * and args after the Launch class name. The text-io property selects the system terminal, so
     * prompts read the scripted standard input.
     */
    static Run daemon(Path dir, String input, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.awt.headless=true",
            "-Dorg.beryx.textio.TextTerminal=org.beryx.textio.system.SystemTextTerminal",
            "-cp", System.getProperty("java.class.path"), Launch.class.getName()));
        command.addAll(List.of(args));
        // Standard error is merged into standard output, so one reader drains both and the
        // assertions also see log and error lines.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // Output is read on another thread while the test writes input and waits. Reading only
        // after waitFor could stall if the child filled the pipe buffer.
        CompletableFuture<String> output = CompletableFuture.supplyAsync(() -> {
            try {
                return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return e.toString();
            }
        });
        // Closing standard input after the answers gives the child end of input, so it does not
        // wait for more answers than the script holds.
        try (var stdin = process.getOutputStream()) {
            stdin.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // A child still running after 90 seconds is killed. The second waitFor then returns its
        // exit code, and the reader gets 10 more seconds to finish.
        if (!process.waitFor(90, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return new Run(process.waitFor(), output.get(10, TimeUnit.SECONDS));
    }

    /** daemon.properties with the given lines; the dependencies count as installed, so no package manager runs. */
    static void settings(Path dir, String... lines) throws Exception {
        // The dependency line always comes first, followed by one line per argument. With no
        // arguments, the file holds only that line.
        Files.writeString(dir.resolve("daemon.properties"),
            "dependencies=LinuxCGroups,LinuxProcessUsage\n" + String.join("\n", lines) + "\n");
    }

    /**
     * Reads daemon.properties as the child left it, so the assertions see what the daemon itself
     * wrote.
     */
    static Properties read(Path dir) throws Exception {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(dir.resolve("daemon.properties").toFile())) {
            properties.load(reader);
        }
        return properties;
    }

    /** A JKS with a self-signed certificate for 127.0.0.1, password "secret1", made with keytool. */
    public static Path keyStore(Path dir) throws Exception {
        Path file = dir.resolve("daemon.jks");
        Process keytool = new ProcessBuilder(
            Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
            "-alias", "daemon", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
            "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "JKS",
            "-keystore", file.toString(), "-storepass", "secret1", "-keypass", "secret1")
            .redirectErrorStream(true).start();
        // keytool's output is drained before waitFor so it cannot block on a full pipe. Any exit
        // code other than 0 fails the test.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        return file;
    }

    static PanelStandIn panel() throws Exception {
        return PanelStandIn.start(JsonParser.parseString(
            "{\"token\":\"panel-token\",\"license\":{\"hash\":\"h1\"},\"remoteHosts\":[],\"hotlinks\":[],"
                + "\"versions\":[{\"id\":1,\"isLatest\":true,\"compatible\":[],\"files\":[]}]}").getAsJsonObject());
    }

    @Test
    void installOnlyWithArguments(@TempDir Path dir) throws Exception {
        Path keyStore = keyStore(dir);
        settings(dir);

        // Every installer value comes from the command line and standard input is empty, so any
        // prompt would hit end of input. The assertions below check that each argument reached its
        // setting; for example, secure false becomes api.client.security.enabled=false.
        Run run = daemon(dir, "", "-dev", "-install-only", "-installer-api-domain", "panel.test:8080",
            "-installer-api-secure", "false", "-installer-authentication-token", "t0k3n",
            "-installer-keystore-file", keyStore.toString(), "-installer-keystore-password", "secret1",
            "-installer-keystore-self-signed");

        assertEquals(0, run.code(), run.output());
        Properties settings = read(dir);
        assertEquals("panel.test:8080", settings.getProperty("api.client.domain"));
        assertEquals("1", settings.getProperty("api.client.version"));
        assertEquals("false", settings.getProperty("api.client.security.enabled"));
        assertEquals("t0k3n", settings.getProperty("authentication.token"));
        assertEquals(keyStore.toString(), settings.getProperty("api.server.security.keystore.file"));
        assertEquals("secret1", settings.getProperty("api.server.security.keystore.password"));
        assertEquals("true", settings.getProperty("api.server.security.keystore.selfsigned"));
        assertEquals("installed", settings.getProperty("installer.state"));
        // A completed install also creates the versions and tmp directories in the working
        // directory.
        assertTrue(Files.isDirectory(dir.resolve("versions")) && Files.isDirectory(dir.resolve("tmp")));

        // A keystore without its password is refused before anything is asked or written.
        Path other = Files.createDirectory(dir.resolve("other"));
        settings(other);
        run = daemon(other, "", "-dev", "-install-only", "-installer-keystore-file", keyStore.toString());
        // The refusal ends the process with exit code 1, the installer state stays notInstalled,
        // and no versions directory is made.
        assertEquals(1, run.code(), run.output());
        assertTrue(run.output().contains("Must supply both a keystore file and password"), run.output());
        assertEquals("notInstalled", read(other).getProperty("installer.state"));
        assertFalse(Files.exists(other.resolve("versions")));
    }

    @Test
    void installOnlyAsksWhatIsMissingAndAsksAgainForWrongAnswers(@TempDir Path dir) throws Exception {
        Path keyStore = keyStore(dir);
        settings(dir);
        PanelStandIn panel = panel();
        try {
            String answers = String.join("\n", "wrong-token", "panel-token", dir.resolve("missing.jks").toString(),
                keyStore.toString(), "wrong-password", "secret1", "1", "");

            Run run = daemon(dir, answers, "-dev", "-install-only",
                "-installer-api-domain", "127.0.0.1:" + panel.getPort(), "-installer-api-secure", "false");

            assertEquals(0, run.code(), run.output());
            assertTrue(run.output().contains("Token is invalid"), run.output());
            assertTrue(run.output().contains("Key store does not exist"), run.output());
            assertTrue(run.output().contains("Invalid key store password"), run.output());
            Properties settings = read(dir);
            assertEquals("panel-token", settings.getProperty("authentication.token"));
            assertEquals(keyStore.toString(), settings.getProperty("api.server.security.keystore.file"));
            assertEquals("secret1", settings.getProperty("api.server.security.keystore.password"));
            assertEquals("true", settings.getProperty("api.server.security.keystore.selfsigned"));
            assertEquals("installed", settings.getProperty("installer.state"));
        } finally {
            panel.stop();
        }
    }

    @Test
    void uninstallRemovesTheSettings(@TempDir Path dir) throws Exception {
        // Starts from an installed state. -uninstall must exit with 0 and delete daemon.properties
        // entirely.
        settings(dir, "installer.state=installed", "api.client.domain=panel.test", "api.client.version=1");

        Run run = daemon(dir, "", "-dev", "-uninstall", "-ip", "127.0.0.1");

        assertEquals(0, run.code(), run.output());
        assertFalse(Files.exists(dir.resolve("daemon.properties")));
    }

    @Test
    void installedDaemonStopsAtLicenceValidationAndReportsOffline(@TempDir Path dir) throws Exception {
        PanelStandIn panel = panel();
        try {
            // -api-client-secure false takes the panel's http address over the setting
            settings(dir, "installer.state=installed", "api.client.domain=127.0.0.1:" + panel.getPort(),
                "api.client.version=1", "api.client.security.enabled=true", "authentication.token=panel-token");

            Run run = daemon(dir, "", "-dev", "-ip", "127.0.0.1", "-api-client-secure", "false");

            // Exit code 1 shows that start-up stopped at license validation instead of running on.
            assertEquals(1, run.code(), run.output());
            // The system id is computed locally and is the same in this JVM as in the daemon's.
            assertTrue(run.output().contains("System ID " + new LicenseSystems().getCurrent().getId()), run.output());
            assertTrue(run.output().contains("License validation failed"), run.output());
            // The API server never starts after a failed validation, and without -debug no log
            // line carries the DEBUG level.
            assertFalse(run.output().contains("Listening on port"), run.output());
            assertFalse(run.output().contains(" DEBUG "), run.output());
            // The shutdown hook reports the node offline.
            assertNotNull(panel.awaitReceived("PUT infrastructure/node/daemon/status/isonline isOnline=false", 5000));
        } finally {
            panel.stop();
        }
    }

    @Test
    void debugShowsDebugLines(@TempDir Path dir) throws Exception {
        PanelStandIn panel = panel();
        try {
            settings(dir, "installer.state=installed", "api.client.domain=127.0.0.1:" + panel.getPort(),
                "api.client.version=1", "api.client.security.enabled=false", "authentication.token=panel-token");

            // The exit code is not checked here; the test only needs to see the client's request
            // logging at DEBUG level.
            Run run = daemon(dir, "", "-dev", "-ip", "127.0.0.1", "-debug");

            assertTrue(run.output().contains("DEBUG ApiQuery - Requesting GET"), run.output());
        } finally {
            panel.stop();
        }
    }

    @Test
    void publicCallsSetVersionAndToken() throws Exception {
        PanelStandIn panel = panel();
        TestApi.usePanel(panel);
        try {
            Application.setVersion(1);
            String root = TestApi.get("/").body();
            assertEquals(1, JsonParser.parseString(root).getAsJsonObject().getAsJsonObject("version").get("id").getAsInt(), root);
            assertTrue(JsonParser.parseString(root).getAsJsonObject().getAsJsonObject("version").get("isLatest").getAsBoolean(), root);

            // The new token becomes the current one, and isAuthenticated is false right after the
            // change.
            Application.setAuthenticationToken("new-token");
            assertEquals("new-token", Authentication.getCurrentToken().getToken());
            assertFalse(Authentication.isAuthenticated());
        } finally {
            Application.setAuthenticationToken("panel-token");
            Build.setVersion(null);
            Versions.clearCache();
            panel.stop();
        }
    }
}
