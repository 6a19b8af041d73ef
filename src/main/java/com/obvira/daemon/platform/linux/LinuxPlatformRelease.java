package com.obvira.daemon.platform.linux;

public class LinuxPlatformRelease {
    private final LinuxDistroEnum distro;
    private final String version;

    public LinuxPlatformRelease(LinuxDistroEnum distro, String version) {
        this.distro = distro;
        this.version = version;
    }

    public LinuxDistroEnum getDistro() {
        return this.distro;
    }

    /**
     * The os-release VERSION_ID, e.g. "12" or "22.04"; null when the release names none.
     */
    public String getVersion() {
        return this.version;
    }
}
