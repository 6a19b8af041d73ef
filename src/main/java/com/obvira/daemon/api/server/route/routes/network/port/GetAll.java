/*
 * Walks Ports.getOpen and turns each port into a number plus optional process id and name. Before
 * conversion it checks the port's process against Processes.exists. The results are returned in
 * the order Ports.getOpen yields them, and an empty list if no port qualifies.
 */
package com.obvira.daemon.api.server.route.routes.network.port;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.network.port.Port;
import com.obvira.daemon.network.port.Ports;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every open port whose owning process still exists, and those without a known process.
 */
public class GetAll extends Route<List<?>>
{
    public GetAll(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public List<ResponsePort> execute() throws Exception
    {
        List<ResponsePort> ports = new ArrayList<>();

        for (Port port : Ports.getOpen())
        {
            IProcess portProcess = port.getProcess();

            // The null test short-circuits, so a port without a process is kept. A port held by
            // process 1234 that Processes.exists no longer reports is skipped.
            if (portProcess != null && !Processes.exists(portProcess.getId())) {
                continue;
            }

            ports.add(new ResponsePort(port));
        }

        return ports;
    }

    private static class ResponsePort
    {
        @SerializedName("number")
        private int number;

        @SerializedName("process")
        private ResponsePortProcess process;

        /**
         * The process is read from the port again here instead of being passed in from execute.
         */
        public ResponsePort(Port port) throws Exception {
            this.number = port.getNumber();

            IProcess portProcess = port.getProcess();

            // A null process leaves the nested field null rather than an empty object.
            if (portProcess != null) {
                this.process = new ResponsePort.ResponsePortProcess(portProcess);
            }
        }

        private static class ResponsePortProcess {
            @SerializedName("id")
            private long id;
            @SerializedName("name")
            private String name;

            public ResponsePortProcess(IProcess process) throws Exception {
                this.id = process.getId();
                this.name = process.getName();
            }
        }
    }
}
