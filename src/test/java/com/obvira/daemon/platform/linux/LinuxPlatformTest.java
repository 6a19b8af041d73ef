/*
 * Checks how the Linux release is read, once through the HTTP route against this host's
 * /etc/os-release and once by feeding LinuxPlatform.parseRelease sample lines. The route test
 * expects the host to be Debian.
 */
package com.obvira.daemon.platform.linux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obvira.daemon.TestApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class LinuxPlatformTest {

    @Test
    void getReleaseRoute() throws Exception {
        var response = TestApi.get("/operatingSystem/linux/getRelease");
        assertEquals(200, response.statusCode(), response.body());

        String versionId = Files.readAllLines(Path.of("/etc/os-release")).stream()
            .filter(line -> line.startsWith("VERSION_ID="))
            .map(line -> line.substring(11).replace("\"", ""))
            .findFirst().orElseThrow();
        JsonObject release = JsonParser.parseString(response.body()).getAsJsonObject();
        assertEquals("Debian", release.get("distroName").getAsString());
        assertEquals(versionId, release.get("version").getAsString());
    }

    @Test
    void parseRelease() throws Exception {
        LinuxPlatformRelease debian = LinuxPlatform.parseRelease(List.of("NAME=\"Debian GNU/Linux\"", "VERSION_ID=\"12\"", "ID=debian"));
        assertEquals(LinuxDistroEnum.debian, debian.getDistro());
        assertEquals("12", debian.getVersion());

        // Comment lines are skipped, and single quotes are stripped just as double quotes are.
        LinuxPlatformRelease ubuntu = LinuxPlatform.parseRelease(List.of("# comment", "ID='ubuntu'", "VERSION_ID='22.04'"));
        assertEquals(LinuxDistroEnum.ubuntu, ubuntu.getDistro());
        assertEquals("22.04", ubuntu.getVersion());

        // A derivative is known by its ID_LIKE.
        LinuxPlatformRelease rocky = LinuxPlatform.parseRelease(List.of("ID=\"rocky\"", "ID_LIKE=\"rhel centos fedora\"", "VERSION_ID=\"9.3\""));
        assertEquals(LinuxDistroEnum.rhel, rocky.getDistro());
        assertEquals("9.3", rocky.getVersion());

        // Debian testing and sid name no version.
        assertNull(LinuxPlatform.parseRelease(List.of("ID=debian")).getVersion());

        // An ID that neither ID nor ID_LIKE ties to a known distro makes parseRelease throw.
        assertThrows(Exception.class, () -> LinuxPlatform.parseRelease(List.of("ID=arch")));
    }
}
