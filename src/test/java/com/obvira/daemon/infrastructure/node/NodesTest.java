/*
 * Checks that marking the daemon's own node online makes it PUT its status to a PanelStandIn
 * server given to TestApi.
 */
package com.obvira.daemon.infrastructure.node;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.obvira.daemon.TestApi;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import panel.PanelStandIn;

class NodesTest {

    /** The shutdown hook's offline report is checked in ApplicationTest, where a daemon really exits. */
    @Test
    void onlineStatusReachesThePanel() throws Exception {
        PanelStandIn panel = PanelStandIn.start(JsonParser.parseString("{\"token\":\"panel-token\"}").getAsJsonObject());
        TestApi.usePanel(panel);
        try {
            Nodes.getSelf().getStatus().update(true);

            // Matched by prefix against PanelStandIn's recorded lines; null after 5000 ms means no
            // report came.
            assertNotNull(panel.awaitReceived("PUT infrastructure/node/daemon/status/isonline isOnline=true", 5000));
        } finally {
            panel.stop();
        }
    }
}
