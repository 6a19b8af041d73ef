/*
 * Stand-in for org.icmp4j.IcmpPingResponse of the icmp4j library, which no Maven registry serves.
 * Only what the daemon's Ping route calls.
 */
package org.icmp4j;

public class IcmpPingResponse {

    private final long duration;

    public IcmpPingResponse(long duration) {
        this.duration = duration;
    }

    /**
     * Round-trip time in milliseconds.
     */
    public long getDuration() {
        return this.duration;
    }
}
