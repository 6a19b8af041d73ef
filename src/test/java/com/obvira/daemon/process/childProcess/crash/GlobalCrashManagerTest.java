/*
 * Checks that a crashed child is reported to a PanelStandIn server by the crash worker, and
 * reported only once. Each crash is a child with crash reporting turned on that exits with a
 * non-zero code.
 */
package com.obvira.daemon.process.childProcess.crash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.obvira.daemon.TestApi;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import panel.PanelStandIn;

class GlobalCrashManagerTest {

    /**
     * Recorded lines read method, endpoint and a space, then name=value pairs joined by &.
     */
    private static final String REPORT = "POST infrastructure/node/daemon/childprocess/crash/report ";

    private static int crash(String command) throws Exception {
        ChildProcess process = ChildProcesses.create();
        process.setShouldReportCrashes(true);
        process.spawn(command);
        process.waitForExit();
        return process.getId();
    }

    /** The worker ticks every 5 s, so each report arrives within one tick. */
    @Test
    @Timeout(60)
    void crashIsReportedToThePanelOnce() throws Exception {
        PanelStandIn panel = PanelStandIn.start(JsonParser.parseString("{\"token\":\"crash-token\"}").getAsJsonObject());
        TestApi.usePanel(panel);
        GlobalCrashManager.initializeWorker();
        try {
            int first = crash("echo going down; exit 3");
            // The output field carries the child's only output line.
            assertNotNull(panel.awaitReceived(REPORT + "childProcessId=" + first + "&exitCode=3&output=going down", 15000));

            // Once a second report has come, a first one still queued would have been sent again
            int second = crash("exit 4");
            assertNotNull(panel.awaitReceived(REPORT + "childProcessId=" + second + "&exitCode=4", 15000));
            // The & after the id keeps, for example, id 12 from matching a report for id 123.
            assertEquals(1, panel.getReceived().stream().filter(line -> line.startsWith(REPORT + "childProcessId=" + first + "&")).count());
        } finally {
            // The worker is destroyed even on failure, so it does not keep ticking into later
            // tests.
            GlobalCrashManager.destroyWorker();
            panel.stop();
        }
    }
}
