/*
 * Stand-in for org.icmp4j.IcmpPingUtil of the icmp4j library, which no Maven registry serves.
 * Only what the daemon's Ping route calls. It really pings, through InetAddress.isReachable (an
 * ICMP echo when the JVM may send one, as root does, otherwise a TCP probe on port 7).
 */
package org.icmp4j;

import java.io.IOException;
import java.net.InetAddress;

public class IcmpPingUtil {

    public static IcmpPingRequest createIcmpPingRequest() {
        return new IcmpPingRequest();
    }

    /**
     * Throws when the host does not resolve or does not answer within the request's timeout.
     */
    public static IcmpPingResponse executePingRequest(IcmpPingRequest request) throws IOException {
        InetAddress address = InetAddress.getByName(request.getHost());

        long start = System.nanoTime();

        if (!address.isReachable(request.getTimeout())) {
            throw new IOException("Host " + request.getHost() + " is unreachable");
        }

        return new IcmpPingResponse((System.nanoTime() - start) / 1_000_000);
    }
}
