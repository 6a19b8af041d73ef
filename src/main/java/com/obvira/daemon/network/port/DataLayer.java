package com.obvira.daemon.network.port;

import com.obvira.daemon.dataLayer.AbstractDataLayer;
import com.obvira.daemon.platform.linux.network.port.LinuxNetworkPorts;

import org.apache.commons.lang3.SystemUtils;

public class DataLayer extends AbstractDataLayer {
    public DataLayer(Port port) {
        // The lambda reads the port number when the value is requested, not at construction. Off
        // Linux "processId" is always null.
        registerValueSource(new String[]{ "processId" }, name -> {
            if (SystemUtils.IS_OS_LINUX) {
                return LinuxNetworkPorts.get(port.getNumber());
            }
            return null;
        });
    }
}
