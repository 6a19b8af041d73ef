/*
 * Stand-in for org.icmp4j.IcmpPingRequest of the icmp4j library, which no Maven registry serves.
 * Only what the daemon's Ping route calls.
 */
package org.icmp4j;

public class IcmpPingRequest {

    private String host;

    private int timeout = 5000;

    public String getHost() {
        return this.host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Milliseconds to wait for an answer.
     */
    public int getTimeout() {
        return this.timeout;
    }
}
