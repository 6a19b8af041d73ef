/*
 * Runs the SFTP host that the daemon builds from panel data and talks to it with an Apache SSHD
 * client. The PanelStandIn supplies one SFTP host on a free loopback port and one user, alice,
 * whose directory is a temporary home. The panel and client live for the whole class, while each
 * test starts the hosts and stops them afterwards. The tests cover start and stop, file access
 * held inside the user's directory, password checks, and the routes that list and disconnect
 * sessions.
 */
package com.obvira.daemon.fileSystem.remote.host;

import com.obvira.daemon.TestApi;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.SshException;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import panel.PanelStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class RemoteFileSystemHostsTest {

    /**
     * One bound shared by connecting, authenticating and waiting for a session to close.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    /**
     * Static, so one directory serves the whole class. home lies inside it, so outside.txt can be
     * placed just above the user's root.
     */
    @TempDir
    static Path temp;
    static Path home;
    static int port;
    static PanelStandIn panel;
    static SshClient client;

    @BeforeAll
    static void setUp() throws Exception {
        home = Files.createDirectory(temp.resolve("home"));
        port = TestApi.freePort();
        // The JSON uses single quotes, which Gson's lenient parsing accepts. Backslashes in the
        // home path are doubled so that a Windows path stays valid inside the JSON string.
        JsonObject data = JsonParser.parseString("{'token':'token','remoteHosts':[{'implementation':{'name':'SFTP'},'ip':'127.0.0.1','port':" + port
            + ",'isSecure':true}],'remoteUsers':[{'name':'alice','password':'secret','directory':'" + home.toString().replace("\\", "\\\\") + "'}]}").getAsJsonObject();
        panel = PanelStandIn.start(data);
        TestApi.usePanel(panel);
        client = SshClient.setUpDefaultClient();
        // AcceptAllServerKeyVerifier accepts whatever key the host presents, since the host
        // generates its own key when it starts.
        client.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
        client.start();
    }

    @AfterAll
    static void tearDown() throws Exception {
        client.stop();
        panel.stop();
        // Forget the hosts read from this stand-in
        java.lang.reflect.Field hosts = RemoteFileSystemHosts.class.getDeclaredField("hosts");
        hosts.setAccessible(true);
        hosts.set(null, null);
    }

    @BeforeEach
    void start() throws Exception {
        // Each test begins with the host listening; the AfterEach stop also runs after the first
        // test, which has already stopped the host itself.
        RemoteFileSystemHosts.start();
    }

    @AfterEach
    void stop() throws Exception {
        RemoteFileSystemHosts.stop();
    }

    /**
     * Connects as alice with the given password. If authentication fails, the session is closed
     * before the exception is rethrown, so a refused login leaves no open connection.
     */
    private static ClientSession login(String password) throws IOException {
        ClientSession session = client.connect("alice", "127.0.0.1", port).verify(TIMEOUT).getSession();
        session.addPasswordIdentity(password);
        try {
            session.auth().verify(TIMEOUT);
        } catch (IOException e) {
            session.close(true);
            throw e;
        }
        return session;
    }

    @Test
    void startListensAndStopEnds() throws Exception {
        // The panel data configures a single host, so index 0 is that host.
        assertTrue(RemoteFileSystemHosts.getAll().get(0).isRunning());
        try (ClientSession session = login("secret"); SftpClient sftp = SftpClientFactory.instance().createSftpClient(session)) {
            assertTrue(sftp.isOpen());
        }
        // Starting the host leaves its key in sftp-host.key under the daemon's root directory.
        assertTrue(Files.exists(Paths.get(FileSystem.getRootDirectory().getPath(), "sftp-host.key")));

        RemoteFileSystemHosts.stop();

        assertFalse(RemoteFileSystemHosts.getAll().get(0).isRunning());
        // After stop nothing listens on the port, so a plain socket connect is refused.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());
    }

    @Test
    void userWorksInsideTheDirectoryThePanelGives() throws Exception {
        Files.writeString(home.resolve("hello.txt"), "hello");
        // outside.txt lies in temp, the parent of alice's home, which the ".." paths below try to
        // reach.
        Files.writeString(temp.resolve("outside.txt"), "outside");

        try (ClientSession session = login("secret"); SftpClient sftp = SftpClientFactory.instance().createSftpClient(session)) {
            List<String> names = new ArrayList<>();
            // "/" in the SFTP session is alice's home directory, so its listing holds hello.txt.
            sftp.readDir("/").forEach(entry -> names.add(entry.getFilename()));
            assertTrue(names.contains("hello.txt"), names.toString());

            try (InputStream in = sftp.read("/hello.txt")) {
                assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            try (OutputStream out = sftp.write("/up.txt")) {
                out.write("uploaded".getBytes(StandardCharsets.UTF_8));
            }
            // A file written to "/up.txt" lands directly in the home directory.
            assertEquals("uploaded", Files.readString(home.resolve("up.txt")));

            // ".." stops at the user's root
            assertEquals("/", sftp.canonicalPath("/.."));
            // The escape is tried with both an absolute and a relative path.
            assertThrows(IOException.class, () -> sftp.read("/../outside.txt").close());
            assertThrows(IOException.class, () -> sftp.read("../outside.txt").close());
        }

        // A wrong password makes auth().verify throw an SshException, which login rethrows after
        // closing the session.
        assertThrows(SshException.class, () -> login("wrong"));
    }

    @Test
    void sessionRoutesListAndDisconnect() throws Exception {
        try (ClientSession session = login("secret")) {
            // The client's local port identifies this session in the listing, where it appears as
            // socketPort.
            int clientPort = ((InetSocketAddress) session.getLocalAddress()).getPort();

            JsonArray all = JsonParser.parseString(TestApi.get("/fileSystem/remote/user/getAllSessions").body()).getAsJsonArray();
            assertEquals(1, all.size());
            JsonObject listed = all.get(0).getAsJsonObject();
            assertEquals("alice", listed.get("userName").getAsString());
            assertEquals(clientPort, listed.get("socketPort").getAsInt());
            // socketHost is taken from the listing and passed back unchanged to disconnectSession.
            String socketHost = listed.get("socketHost").getAsString();

            JsonArray own = JsonParser.parseString(TestApi.get("/fileSystem/remote/user/getAllSessionsForUser?user_name=alice").body()).getAsJsonArray();
            assertEquals(all, own);
            // A user with no open sessions answers 404 rather than an empty array, as the later
            // check for alice also shows.
            assertEquals(404, TestApi.get("/fileSystem/remote/user/getAllSessionsForUser?user_name=bob").statusCode());

            assertEquals(204, TestApi.post("/fileSystem/remote/user/disconnectSession?user_name=alice&socket_host=" + socketHost + "&socket_port=" + clientPort).statusCode());

            // disconnectSession closes the session from the host side. waitFor blocks until the
            // client sees it closed, so the listing checked next no longer holds it.
            assertTrue(session.waitFor(EnumSet.of(ClientSession.ClientSessionEvent.CLOSED), TIMEOUT).contains(ClientSession.ClientSessionEvent.CLOSED));
            assertEquals("[]", TestApi.get("/fileSystem/remote/user/getAllSessions").body());
            assertEquals(404, TestApi.get("/fileSystem/remote/user/getAllSessionsForUser?user_name=alice").statusCode());
        }
    }
}
