package com.obvira.daemon.platform.linux;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinuxPlatform {

    /**
     * Reads the release from /etc/os-release, or /usr/lib/os-release where that is missing.
     */
    public static LinuxPlatformRelease getRelease() throws Exception {
        File file = new File("/etc/os-release");

        if (!file.exists()) {
            file = new File("/usr/lib/os-release");
        }

        return parseRelease(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    /**
     * Takes the distribution from ID, or else from the first known word of ID_LIKE (e.g. "rhel
     * centos fedora" on Rocky Linux), and the version from VERSION_ID. Values may be quoted.
     */
    static LinuxPlatformRelease parseRelease(List<String> lines) throws Exception {
        Map<String, String> values = new HashMap<>();

        for (String line : lines) {
            int index = line.indexOf('=');

            if (line.startsWith("#") || index < 1) {
                continue;
            }

            String value = line.substring(index + 1).trim();

            if (value.length() >= 2 && (value.startsWith("\"") || value.startsWith("'")) && value.endsWith(value.substring(0, 1))) {
                value = value.substring(1, value.length() - 1);
            }

            values.put(line.substring(0, index).trim(), value);
        }

        String ids = values.getOrDefault("ID", "") + " " + values.getOrDefault("ID_LIKE", "");

        for (String id : ids.trim().split("\\s+")) {
            for (LinuxDistroEnum distro : LinuxDistroEnum.values()) {
                if (distro.name().equals(id)) {
                    return new LinuxPlatformRelease(distro, values.get("VERSION_ID"));
                }
            }
        }

        throw new Exception("Unsupported Linux distribution " + values.get("ID"));
    }
}
