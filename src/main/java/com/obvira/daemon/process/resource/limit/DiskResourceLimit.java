package com.obvira.daemon.process.resource.limit;

/**
 * Disk read throughput limit, passed on as DiskResource's MBs.
 */
public class DiskResourceLimit {
    private int mbs;

    public DiskResourceLimit(int mbs) {
        this.mbs = mbs;
    }

    public int getMBs() {
        return mbs;
    }
}
