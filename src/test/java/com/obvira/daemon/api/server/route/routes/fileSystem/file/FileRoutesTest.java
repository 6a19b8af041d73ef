/*
 * Drives the file routes of the shared server against files in a JUnit temporary directory, then
 * checks the results on disk. Paths are sent as the UTF-8 Base64 of the absolute path,
 * URL-encoded, and lists of paths are joined with commas. body() chooses the method, asserts the
 * status code and returns the body. The tests cover single files, directories, groups of files and
 * ownership by a system user.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.TestApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zeroturnaround.zip.ZipUtil;

class FileRoutesTest {
    /**
     * The prefix shared by every route called here.
     */
    private static final String F = "/fileSystem/file/";

    @TempDir
    File dir;

    /**
     * URL-encoding keeps the + and = that Base64 may produce from being read as a space or a
     * separator in the query string.
     */
    static String p(File file) {
        return URLEncoder.encode(TestApi.b64(file.getAbsolutePath()), StandardCharsets.UTF_8);
    }

    static String body(String method, String path, int code) throws Exception {
        // Any method other than GET or DELETE is sent as POST.
        var response = method.equals("GET") ? TestApi.get(path) : method.equals("DELETE") ? TestApi.delete(path) : TestApi.post(path);
        assertEquals(code, response.statusCode(), path + " " + response.body());
        return response.body();
    }

    /**
     * Collects the path field of each array element into a TreeSet, so comparing it with Set.of
     * ignores the order the route lists entries in.
     */
    static Set<String> names(String json) {
        Set<String> names = new TreeSet<>();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            names.add(element.getAsJsonObject().get("path").getAsString());
        }
        return names;
    }

    @Test
    void files() throws Exception {
        File a = new File(dir, "a.txt"), b = new File(dir, "b.txt"), c = new File(dir, "c.txt");
        body("POST", F + "create?path=" + p(a), 204);
        // Creating a file that already exists answers 409.
        body("POST", F + "create?path=" + p(a), 409);
        // Content, like paths, is sent as URL-encoded Base64. "hello" is 5 bytes, which is the
        // size the next calls expect.
        body("POST", F + "write?path=" + p(a) + "&content=" + URLEncoder.encode(TestApi.b64("hello"), StandardCharsets.UTF_8), 204);
        assertEquals("hello", body("GET", F + "read?path=" + p(a), 200));
        assertEquals("true", body("GET", F + "exists?path=" + p(a), 200));
        assertEquals("false", body("GET", F + "isDirectory?path=" + p(a), 200));
        assertEquals("5", body("GET", F + "getSize?path=" + p(a), 200));
        assertEquals(5, JsonParser.parseString(body("GET", F + "getProperties?path=" + p(a), 200)).getAsJsonObject().get("size").getAsLong());
        // toRealPath resolves any links in the temporary directory's path. This result and the
        // checksums come back as quoted JSON strings.
        assertEquals("\"" + a.toPath().toRealPath() + "\"", body("GET", F + "getRealPath?path=" + p(a), 200));
        assertEquals("\"" + DigestUtils.md5Hex("hello") + "\"", body("GET", F + "mD5Checksum?path=" + p(a), 200));
        assertEquals("\"" + DigestUtils.sha1Hex("hello") + "\"", body("GET", F + "sHA1Checksum?path=" + p(a), 200));

        body("POST", F + "copy?origin=" + p(a) + "&destination=" + p(b), 204);
        // After the copy and then the move, b is gone and c holds the copied text.
        body("POST", F + "move?origin=" + p(b) + "&destination=" + p(c), 204);
        assertFalse(b.exists());
        assertEquals("hello", Files.readString(c.toPath()));
        // The same file under another spelling is no destination, and stays
        body("POST", F + "move?origin=" + p(c) + "&destination=" + p(new File(dir, "./c.txt")), 404);
        assertEquals("hello", Files.readString(c.toPath()));

        // Bytes are written as they are, whatever the platform charset
        byte[] binary = {(byte) 0xff, (byte) 0x80, 0, 'a'};
        // b is recreated empty because the move removed it, and writing to a missing file answers
        // 404 further down.
        Files.writeString(b.toPath(), "");
        body("POST", F + "write?path=" + p(b) + "&content=" + URLEncoder.encode(Base64.getEncoder().encodeToString(binary), StandardCharsets.UTF_8), 204);
        assertArrayEquals(binary, Files.readAllBytes(b.toPath()));

        File joined = new File(dir, "joined.txt");
        Files.writeString(joined.toPath(), "> ");
        // Sources are appended in the order given after the existing content: "> " + "hello" from
        // a + "hello" from c.
        body("POST", F + "append?path=" + p(joined) + "&sources=" + p(a) + "," + p(c), 204);
        assertEquals("> hellohello", Files.readString(joined.toPath()));

        body("POST", F + "makeExecutable?path=" + p(c), 204);
        assertTrue(c.canExecute());

        File zip = new File(dir, "in.zip"), out = new File(dir, "out");
        // The archive holds a single entry, a.txt, and is unpacked into a directory that already
        // exists.
        ZipUtil.packEntries(new File[] {a}, zip);
        out.mkdir();
        body("POST", F + "unzip?origin=" + p(zip) + "&destination=" + p(out), 204);
        assertEquals("hello", Files.readString(new File(out, "a.txt").toPath()));

        body("DELETE", F + "delete?path=" + p(c), 204);
        assertFalse(c.exists());
        // Missing files
        body("DELETE", F + "delete?path=" + p(c), 404);
        body("GET", F + "getSize?path=" + p(c), 404);
        body("GET", F + "read?path=" + p(c), 404);
        body("POST", F + "write?path=" + p(c) + "&content=", 404);
        body("POST", F + "copy?origin=" + p(c) + "&destination=" + p(b), 404);
        body("POST", F + "unzip?origin=" + p(c) + "&destination=" + p(out), 404);
        // exists answers false with 200 rather than 404 for a missing file.
        assertEquals("false", body("GET", F + "exists?path=" + p(c), 200));
    }

    @Test
    void directories() throws Exception {
        File d1 = new File(dir, "d1"), d2 = new File(dir, "d2"), d3 = new File(dir, "d3");
        body("POST", F + "directory/create?path=" + p(d1), 204);
        assertTrue(d1.isDirectory());
        Files.writeString(new File(dir, "file").toPath(), "");
        // Creating a directory below a regular file answers 400, not 404.
        body("POST", F + "directory/create?path=" + p(new File(dir, "file/sub")), 400);
        Files.writeString(new File(d1, "x.txt").toPath(), "xx");
        new File(d1, "sub").mkdir();
        Files.writeString(new File(d1, "sub/y.txt").toPath(), "yyy");

        // getContents lists one level by name. walk recurses and gives paths relative to d1,
        // joined with a slash.
        assertEquals(Set.of("x.txt", "sub"), names(body("GET", F + "directory/contents/getContents?path=" + p(d1), 200)));
        JsonArray walk = JsonParser.parseString(body("GET", F + "directory/contents/walk?path=" + p(d1), 200)).getAsJsonArray();
        assertEquals(Set.of("x.txt", "sub", "sub/y.txt"), names(walk.toString()));
        for (JsonElement entry : walk) {
            if (entry.getAsJsonObject().get("path").getAsString().equals("sub/y.txt")) {
                assertEquals(3, entry.getAsJsonObject().get("size").getAsLong());
                assertFalse(entry.getAsJsonObject().get("isDirectory").getAsBoolean());
            }
        }
        // The directory size sums its files: x.txt (2 bytes) + sub/y.txt (3 bytes) = 5.
        assertEquals("5", body("GET", F + "directory/getSize?path=" + p(d1), 200));

        body("POST", F + "directory/copy?origin=" + p(d1) + "&destination=" + p(d2), 204);
        body("POST", F + "directory/move?origin=" + p(d2) + "&destination=" + p(d3), 204);
        assertFalse(d2.exists());
        assertEquals("yyy", Files.readString(new File(d3, "sub/y.txt").toPath()));
        // Delete removes a directory that still has contents.
        body("DELETE", F + "directory/delete?path=" + p(d3), 204);
        assertFalse(d3.exists());

        // A missing directory answers 404 for listing, deleting and moving.
        body("GET", F + "directory/contents/getContents?path=" + p(d3), 404);
        body("DELETE", F + "directory/delete?path=" + p(d3), 404);
        body("POST", F + "directory/move?origin=" + p(d3) + "&destination=" + p(d2), 404);
    }

    @Test
    void groups() throws Exception {
        File a = new File(dir, "a.txt"), folder = new File(dir, "folder"), target = new File(dir, "target");
        Files.writeString(a.toPath(), "abc");
        folder.mkdir();
        Files.writeString(new File(folder, "x.txt").toPath(), "xy");
        target.mkdir();
        String files = p(a) + "," + p(folder);

        // Each item is copied by its own name into the target directory, and a folder keeps its
        // contents.
        body("POST", F + "group/copy?files=" + files + "&directory=" + p(target), 204);
        assertEquals("xy", Files.readString(new File(target, "folder/x.txt").toPath()));
        assertEquals("abc", Files.readString(new File(target, "a.txt").toPath()));

        // The answer has one entry per item in request order, so index 2 is the missing file "no".
        JsonArray exists = JsonParser.parseString(body("GET", F + "group/exists?files=" + files + "," + p(new File(dir, "no")), 200)).getAsJsonArray();
        assertTrue(exists.get(0).getAsJsonObject().get("exists").getAsBoolean());
        assertFalse(exists.get(2).getAsJsonObject().get("exists").getAsBoolean());
        // a.txt (3 bytes) + folder/x.txt (2 bytes) = 5, and the sum is the same with or without
        // the directory parameter.
        assertEquals("5", body("GET", F + "group/getSize?files=" + files + "&directory=" + p(target), 200));
        assertEquals("5", body("GET", F + "group/getSize?files=" + files, 200));

        body("POST", F + "group/makeExecutable?files=" + p(a), 204);
        assertTrue(a.canExecute());
        // A group that includes a missing file answers 404.
        body("POST", F + "group/makeExecutable?files=" + p(new File(dir, "no")), 404);

        File zip = new File(dir, "group.zip");
        // Zip takes a JSON list instead of a comma list. An item's name renames its entry, and an
        // item without a name keeps its own, so the folder's file lands under folder/.
        String list = "[{\"path\":\"" + TestApi.b64(a.getAbsolutePath()) + "\",\"name\":\"renamed.txt\"},{\"path\":\"" + TestApi.b64(folder.getAbsolutePath()) + "\"}]";
        body("POST", F + "group/zip?files=" + URLEncoder.encode(list, StandardCharsets.UTF_8) + "&destination=" + p(zip), 204);
        try (ZipFile zipFile = new ZipFile(zip)) {
            Set<String> entries = new TreeSet<>();
            zipFile.stream().forEach(entry -> entries.add(entry.getName()));
            assertEquals(Set.of("renamed.txt", "folder/x.txt"), entries);
        }
    }

    /** systemUserName hands the created file to that system user; an unknown name is ignored. */
    @Test
    void systemUser() throws Exception {
        // The account is created without a home directory, and userdel removes it in finally
        // whether or not the assertions pass.
        String user = "obvtest5";
        assertEquals(0, new ProcessBuilder("useradd", "-M", user).start().waitFor());
        try {
            File owned = new File(dir, "owned.txt"), plain = new File(dir, "plain.txt");
            body("POST", F + "create?path=" + p(owned) + "&systemUserName=" + user, 204);
            // The file's owner on disk must be the named user.
            assertEquals(user, Files.getOwner(owned.toPath()).getName());
            body("POST", F + "create?path=" + p(plain) + "&systemUserName=nosuchuser5", 204);
            assertTrue(plain.exists());
        } finally {
            new ProcessBuilder("userdel", user).start().waitFor();
        }
    }
}
