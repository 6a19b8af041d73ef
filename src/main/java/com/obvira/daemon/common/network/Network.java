package com.obvira.daemon.common.network;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The address the daemon's servers bind to. The wildcard address (all interfaces) until set.
 */
public class Network {

    private static InetAddress ip = new InetSocketAddress(0).getAddress();

    public static InetAddress getIp() {
        return ip;
    }

    public static void setIp(InetAddress ip) {
        Network.ip = ip;
    }
}
