package com.obvira.daemon.platform.linux.network.port;

import com.obvira.daemon.network.port.Port;

/**
 * A listening port as netstat reports it; LinuxNetworkPorts sets its "processId".
 */
public class LinuxNetworkPort extends Port {
    public LinuxNetworkPort(int number) {
        super(number);
    }
}
