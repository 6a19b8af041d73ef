/*
 * Checks the process routes against the JVM running the tests and against a child started through
 * ChildProcesses. The JVM must appear in getAll flagged isSelf. It must also be readable by pid,
 * with its name, working directory and command line, and an unknown pid gives 404. The child runs
 * "read x" through /bin/sh -c, so it stays alive waiting on input until the finally block writes
 * to it and waits for it to exit.
 */
package com.obvira.daemon.api.server.route.routes.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.TestApi;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class ProcessRoutesTest {

    /**
     * Linear scan for the entry whose id matches; it returns null when none does, so a missing
     * process fails the test at the next field access.
     */
    private static JsonObject find(JsonArray array, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    void processesAreListedAndReadByPid() throws Exception {
        // The pid is narrowed to int because find compares ids through getAsInt.
        int self = (int) ProcessHandle.current().pid();

        HttpResponse<String> all = TestApi.get("/process/getAll");
        assertEquals(200, all.statusCode(), all.body());
        JsonObject listed = find(JsonParser.parseString(all.body()).getAsJsonArray(), self);
        assertTrue(listed.get("isSelf").getAsBoolean());

        HttpResponse<String> one = TestApi.get("/process/get?id=" + self);
        assertEquals(200, one.statusCode(), one.body());
        JsonObject process = JsonParser.parseString(one.body()).getAsJsonObject();
        assertEquals("java", process.get("name").getAsString());
        // new File("").getAbsolutePath() is the JVM's current directory, which the route must
        // report as its own working directory.
        assertEquals(new File("").getAbsolutePath(), process.get("workingDirectory").getAsString());
        // More than one entry is expected: the program followed by its arguments.
        assertTrue(process.get("commandLine").getAsJsonArray().size() > 1);
        assertTrue(process.get("isSelf").getAsBoolean());

        // 99999999 is used as a pid that is expected not to exist.
        assertEquals(404, TestApi.get("/process/get?id=99999999").statusCode());
    }

    @Test
    void childProcessesAreListed() throws Exception {
        ChildProcess child = ChildProcesses.create();
        child.setWorkingDirectory(new File("/tmp"));
        // As the expected commandLine shows, spawn runs the text through /bin/sh -c. "read x"
        // blocks on input, so the child is still running when it is listed.
        child.spawn("read x");
        try {
            HttpResponse<String> response = TestApi.get("/process/childprocess/getAll");
            assertEquals(200, response.statusCode(), response.body());
            JsonObject listed = find(JsonParser.parseString(response.body()).getAsJsonArray(), child.getId());
            assertTrue(listed.get("isRunning").getAsBoolean());
            JsonObject process = listed.getAsJsonObject("process");
            assertEquals("sh", process.get("name").getAsString());
            assertEquals("[\"/bin/sh\",\"-c\",\"read x\"]", process.get("commandLine").toString());
            assertEquals("/tmp", process.get("workingDirectory").getAsString());
        } finally {
            // Writing to the child's input lets the blocked read return so sh can exit, and
            // waitForExit keeps the child from outliving the test.
            child.getIo().write("");
            child.waitForExit();
        }
    }
}
