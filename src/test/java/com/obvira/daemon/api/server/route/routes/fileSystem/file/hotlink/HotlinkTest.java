/*
 * Checks that hotlinks are served only after they have been fetched from the panel. Before
 * updateAll the id is unknown and gives 400. After it, a file hotlink serves its file, and a
 * directory hotlink serves files beneath it by relative path. The PanelStandIn is stopped right
 * after updateAll, so every later request is answered from what the daemon stored. Directories,
 * unknown ids, missing files and encoded ".." paths are checked not to return content.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.obvira.daemon.TestApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import panel.PanelStandIn;

class HotlinkTest {
    private static final String H = "/fileSystem/file/hotlink/";

    @TempDir
    File dir;

    /**
     * Builds one hotlink entry in the shape the panel data carries: an id and the absolute path it
     * exposes.
     */
    static JsonObject hotlink(String id, File file) {
        JsonObject hotlink = new JsonObject();
        hotlink.addProperty("id", id);
        hotlink.addProperty("path", file.getAbsolutePath());
        return hotlink;
    }

    @Test
    void hotlinks() throws Exception {
        File single = new File(dir, "single.txt"), shared = new File(dir, "shared");
        Files.writeString(single.toPath(), "single");
        new File(shared, "sub").mkdirs();
        Files.writeString(new File(shared, "sub/inner.txt").toPath(), "inner");
        // secret.txt sits beside the shared directory, so reaching it would require leaving the
        // h5-dir hotlink.
        Files.writeString(new File(dir, "secret.txt").toPath(), "secret");
        // shared2 is used only by the escape loop at the end; its name begins with the name of the
        // shared directory.
        new File(dir, "shared2").mkdir();
        Files.writeString(new File(dir, "shared2/next.txt").toPath(), "next");

        JsonObject data = new JsonObject();
        data.addProperty("token", "hotlink-token-5");
        JsonArray hotlinks = new JsonArray();
        hotlinks.add(hotlink("h5-file", single));
        hotlinks.add(hotlink("h5-dir", shared));
        data.add("hotlinks", hotlinks);

        PanelStandIn panel = PanelStandIn.start(data);
        try {
            TestApi.usePanel(panel);
            // Before updateAll the daemon holds no hotlinks, so even an id the panel knows answers
            // 400.
            assertEquals(400, TestApi.get(H + "serve/h5-file").statusCode());
            assertEquals(204, TestApi.post(H + "updateAll").statusCode());
        } finally {
            panel.stop();
        }

        assertEquals("single", TestApi.get(H + "serve/h5-file").body());
        assertEquals("inner", TestApi.get(H + "serve/h5-dir/sub/inner.txt").body());
        assertEquals(404, TestApi.get(H + "serve/h5-dir/sub/missing.txt").statusCode());
        // A directory, even one inside a hotlinked directory, answers 400 rather than a listing.
        assertEquals(400, TestApi.get(H + "serve/h5-dir/sub").statusCode());
        assertEquals(400, TestApi.get(H + "serve/h5-dir").statusCode());
        assertEquals(400, TestApi.get(H + "serve/unknown").statusCode());
        // Paths leaving the hotlinked directory, also into a sibling with the same prefix
        for (String escape : new String[] {"..%2Fsecret.txt", "..%2Fshared2%2Fnext.txt"}) {
            // The slashes are sent as %2F, so the whole "../…" sequence reaches the route as part
            // of the hotlink's relative path. Only a 200 is ruled out; the exact status is left
            // open.
            var response = TestApi.get(H + "serve/h5-dir/" + escape);
            assertNotEquals(200, response.statusCode(), escape + " " + response.body());
        }
    }
}
