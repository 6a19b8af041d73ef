/*
 * A network port number whose owning process is found by reading processId from its DataLayer and
 * resolving it through Processes, with null when no id is known.
 */
package com.obvira.daemon.network.port;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;

public class Port {
    /**
     * Built with this so the data layer can read the port number.
     */
    public DataLayer dataLayer = new DataLayer(this);
    private int number;

    public Port(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public IProcess getProcess() throws Exception {
        Integer id = (Integer) dataLayer.getValue("processId");
        return id != null ? Processes.get(id) : null;
    }
}
