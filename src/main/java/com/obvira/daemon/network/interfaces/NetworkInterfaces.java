package com.obvira.daemon.network.interfaces;

import oshi.SystemInfo;
import oshi.hardware.NetworkIF;

/**
 * Traffic totals over all network interfaces since boot, in bytes, as OSHI reads them.
 */
public class NetworkInterfaces {
    public static long getTotalBytesReceived() {
        long total = 0;

        for (NetworkIF networkInterface : new SystemInfo().getHardware().getNetworkIFs()) {
            total += networkInterface.getBytesRecv();
        }

        return total;
    }

    public static long getTotalBytesSent() {
        long total = 0;

        for (NetworkIF networkInterface : new SystemInfo().getHardware().getNetworkIFs()) {
            total += networkInterface.getBytesSent();
        }

        return total;
    }
}
