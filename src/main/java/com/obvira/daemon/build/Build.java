package com.obvira.daemon.build;

import com.obvira.daemon.common.version.Version;

/**
 * The version of the daemon that is running; null until it is set.
 */
public class Build {

    private static Version version;

    public static Version getVersion() {
        return version;
    }

    public static void setVersion(Version version) {
        Build.version = version;
    }
}
