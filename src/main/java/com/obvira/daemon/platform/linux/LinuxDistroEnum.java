package com.obvira.daemon.platform.linux;

/**
 * Linux distributions the daemon knows, by their os-release ID.
 */
public enum LinuxDistroEnum {
    centos("CentOS"),
    rhel("Red Hat Enterprise Linux"),
    ubuntu("Ubuntu"),
    debian("Debian");

    private final String name;

    LinuxDistroEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
