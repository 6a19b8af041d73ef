/*
 * Compares the daemon's system and network routes with values read directly from /proc: interface
 * byte totals from /proc/net/dev and uptime from /proc/uptime. CPU and RAM are checked only within
 * sane ranges, and PATH must match the test's own environment exactly. The get helper asserts a
 * 200 answer and parses the body as a JSON object.
 */
package com.obvira.daemon.api.server.route.routes.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.TestApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The system and network facts routes. system/reboot and system/shutdown are never called here.
 */
class SystemRoutesTest {

    static JsonObject get(String path) throws Exception {
        var response = TestApi.get(path);
        assertEquals(200, response.statusCode(), path + " " + response.body());
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }

    /**
     * Totals of /proc/net/dev over all interfaces but loopback: received (column 1) or sent (9).
     */
    static long procNetDev(int column) throws Exception {
        // /proc/net/dev opens with two header lines, which subList(2, …) skips. Each row is split
        // on colons and whitespace, so "eth0: 123 …" gives the name at index 0, received bytes at
        // 1 and sent bytes at 9. The row named lo is left out.
        long total = 0;
        List<String> lines = Files.readAllLines(Path.of("/proc/net/dev"));
        for (String line : lines.subList(2, lines.size())) {
            String[] parts = line.trim().split("[:\\s]+");
            if (!parts[0].equals("lo")) {
                total += Long.parseLong(parts[column]);
            }
        }
        return total;
    }

    @Test
    void systemFacts() throws Exception {
        // The totals are read before the route call, and these counters only grow, so the route
        // must report at least as much. received > 0 also requires some interface other than
        // loopback to have traffic.
        long received = procNetDev(1), sent = procNetDev(9);
        JsonObject statistics = get("/network/interfaces/getStatistics");
        assertTrue(statistics.get("received").getAsLong() >= received && received > 0, statistics.toString());
        assertTrue(statistics.get("sent").getAsLong() >= sent && sent > 0, statistics.toString());

        JsonObject info = get("/system/getInfo");
        // The architecture must come back as "x64", so this check expects a 64-bit x86 machine.
        assertEquals("x64", info.getAsJsonObject("operatingSystem").get("architecture").getAsString());
        assertTrue(info.getAsJsonObject("ram").get("total").getAsLong() > 0);

        // The first field of /proc/uptime is seconds since boot as a decimal. The route answers
        // whole seconds, and a difference under 10 is accepted.
        double uptime = Double.parseDouble(Files.readString(Path.of("/proc/uptime")).split(" ")[0]);
        long reported = Long.parseLong(TestApi.get("/system/getUptime").body());
        assertTrue(Math.abs(reported - uptime) < 10, reported + " " + uptime);

        JsonObject usage = get("/system/getUsage");
        double percentage = usage.getAsJsonObject("cpu").get("percentage").getAsDouble();
        assertTrue(percentage >= 0 && percentage <= 100);
        assertTrue(usage.getAsJsonObject("cpu").get("count").getAsInt() > 0);

        JsonObject environment = get("/system/environment/getEnvironmentVariables");
        assertEquals(System.getenv("PATH"), environment.get("PATH").getAsString());
    }
}
