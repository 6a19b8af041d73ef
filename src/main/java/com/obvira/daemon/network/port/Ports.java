/*
 * Keeps a registry of Port objects by number and reports which ports are open. get returns the
 * registered Port with that number or registers a new one, so repeated calls give the same
 * instance. The open list comes from LinuxNetworkPorts only on Linux and is empty on any other
 * system; isOpen scans that list.
 */
package com.obvira.daemon.network.port;

import com.obvira.daemon.platform.linux.network.port.LinuxNetworkPorts;
import com.obvira.daemon.singleton.SingletonList;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.SystemUtils;

public class Ports {
    private static final SingletonList<Port> ports = new SingletonList<>() {
        // Two entries match only when both are Ports with the same number.
        public boolean compare(Object a, Object b) {
            return a instanceof Port && b instanceof Port && ((Port) a).getNumber() == ((Port) b).getNumber();
        }
    };

    public static List<Port> getOpen() throws Exception {
        // The Linux ports are cast to Port and returned as is; they are not added to the registry
        // used by get.
        if (SystemUtils.IS_OS_LINUX) return LinuxNetworkPorts.getOpen().stream().map(linuxNetworkPort -> (Port) linuxNetworkPort).collect(Collectors.toList());
        return new ArrayList<>();
    }

    public static Port get(int number) {
        Port port = ports.find(_port -> _port.getNumber() == number);
        if (port == null) {
            port = new Port(number);
            ports.add(port);
        }
        return port;
    }

    public static boolean isOpen(int number) throws Exception {
        for (Port port : getOpen()) {
            if (port.getNumber() == number) return true;
        }
        return false;
    }
}
