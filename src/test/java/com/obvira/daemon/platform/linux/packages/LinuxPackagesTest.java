/*
 * Runs the package routes end to end against the real system and checks the result on disk through
 * the hello binary, then checks the error answer for an unknown package.
 */
package com.obvira.daemon.platform.linux.packages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.TestApi;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Installs and removes the small Debian package "hello" through apt-get (its lists must be
 * present, as after apt-get update).
 */
class LinuxPackagesTest {

    @Test
    void installAndUninstallPackage() throws Exception {
        File hello = new File("/usr/bin/hello");

        var response = TestApi.post("/packageManager/installPackage?name=hello");
        assertEquals(204, response.statusCode(), response.body());
        // The binary's presence is the only evidence of install and removal the test uses.
        assertTrue(hello.exists());

        response = TestApi.post("/packageManager/uninstallPackage?name=hello");
        assertEquals(204, response.statusCode(), response.body());
        assertFalse(hello.exists());

        // Both routes must answer 400 with the same not-found message for a name no repository
        // has.
        for (String route : new String[] {"installPackage", "uninstallPackage"}) {
            response = TestApi.post("/packageManager/" + route + "?name=no-such-package-obvira");
            assertEquals(400, response.statusCode(), response.body());
            assertTrue(response.body().contains("Package no-such-package-obvira could not be found"), response.body());
        }
    }
}
