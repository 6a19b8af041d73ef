/*
 * Creates a real system user through the /system/user routes and checks each step against
 * /etc/passwd, /etc/shadow, file owners and id. The finally block runs userdel so the user does
 * not remain when an assertion fails midway.
 */
package com.obvira.daemon.system.user.platform.linux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.TestApi;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinuxSystemUsersTest {
    private static final String U = "/system/user/";
    private static final String NAME = "obviratest7";

    @TempDir
    File dir;

    static String call(String method, String path, int code) throws Exception {
        // Any method other than GET or DELETE is sent as a POST.
        var response = method.equals("GET") ? TestApi.get(path) : method.equals("DELETE") ? TestApi.delete(path) : TestApi.post(path);
        assertEquals(code, response.statusCode(), path + " " + response.body());
        return response.body();
    }

    static String[] entry(String file) throws Exception {
        // Splits the user's colon-separated line; with no such line it gives one empty field, so
        // indexing [1] or [5] would throw.
        return Files.readAllLines(Path.of(file)).stream().filter(line -> line.startsWith(NAME + ":")).findFirst().orElse("").split(":");
    }

    /**
     * Whether the user's shadow hash is that of the password, checked with crypt(3) through perl.
     */
    static boolean hasPassword(String password) throws Exception {
        String hash = entry("/etc/shadow")[1];
        // crypt with the stored hash as salt gives that same hash only for the right password, and
        // perl then exits 0.
        Process perl = new ProcessBuilder("perl", "-e", "exit(crypt($ARGV[0], $ARGV[1]) eq $ARGV[1] ? 0 : 1)", password, hash).start();
        return perl.waitFor() == 0;
    }

    static int id() throws Exception {
        // Gives the exit status of id -u, not the uid: 0 while the user exists.
        return new ProcessBuilder("id", "-u", NAME).start().waitFor();
    }

    @Test
    void systemUsers() throws Exception {
        File inner = new File(dir, "inner.txt");
        Files.writeString(inner.toPath(), "x");
        // URL-encoding keeps any +, / or = in the value intact in the query string.
        String path = URLEncoder.encode(TestApi.b64(dir.getPath()), StandardCharsets.UTF_8);

        try {
            // %20 decodes to a space, so the password is first pw.
            call("POST", U + "create?name=" + NAME + "&password=first%20pw", 204);
            assertEquals(0, id());
            assertEquals("true", call("GET", U + "exists?name=" + NAME, 200));
            assertTrue(hasPassword("first pw"));

            call("POST", U + "authentication/setPassword?name=" + NAME + "&password=second", 204);
            assertTrue(hasPassword("second"));

            call("POST", U + "fileSystem/file/setHomeDirectory?name=" + NAME + "&path=" + path, 204);
            assertEquals(dir.getPath(), entry("/etc/passwd")[5]);

            call("POST", U + "fileSystem/file/assignPermissions?name=" + NAME + "&paths=" + path, 204);
            assertEquals(NAME, Files.getOwner(dir.toPath()).getName());
            // Ownership must reach the file inside the directory too.
            assertEquals(NAME, Files.getOwner(inner.toPath()).getName());

            call("DELETE", U + "delete?name=" + NAME, 204);
            assertEquals("false", call("GET", U + "exists?name=" + NAME, 200));
            assertTrue(id() != 0);

            // After deletion, both routes answer 404 for the user.
            call("POST", U + "authentication/setPassword?name=" + NAME + "&password=x", 404);
            call("DELETE", U + "delete?name=" + NAME, 404);
        } finally {
            new ProcessBuilder("userdel", NAME).start().waitFor();
        }
    }
}
