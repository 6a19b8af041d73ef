package com.obvira.daemon.network.port;

import com.obvira.daemon.dataLayer.AbstractDataLayer;
import com.obvira.daemon.platform.linux.network.port.LinuxNetworkPort;
import com.obvira.daemon.platform.linux.network.port.LinuxNetworkPorts;

import org.apache.commons.lang3.SystemUtils;

public class DataLayer extends AbstractDataLayer {
    public DataLayer(Port port) {
        // The lambda reads the port number when the value is requested, not at construction. Off
        // Linux "processId" is always null.
        registerValueSource(new String[]{ "processId" }, name -> {
            // A LinuxNetworkPort got its processId from netstat if it has one, so asking again
            // would only recurse.
            if (SystemUtils.IS_OS_LINUX && !(port instanceof LinuxNetworkPort)) {
                return LinuxNetworkPorts.get(port.getNumber()).dataLayer.getValue("processId");
            }
            return null;
        });
    }
}
