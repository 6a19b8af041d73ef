/*
 * Holds one RAM limit; LinuxProcess hands its value to the cgroup RAM setting.
 */
package com.obvira.daemon.process.resource.limit;

/**
 * RAM limit in megabytes.
 */
public class RAMResourceLimit {
    private int mb;

    public RAMResourceLimit(int mb) {
        this.mb = mb;
    }

    public int getMB() {
        return mb;
    }
}
