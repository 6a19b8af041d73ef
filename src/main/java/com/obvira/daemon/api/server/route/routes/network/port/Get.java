/*
 * Looks up one open port by the required number parameter and answers with the process that owns
 * it. The constructor parses the parameter before execute runs. execute checks Ports.isOpen and
 * throws PortDoesNotExistException for a port that is not open. Otherwise it wraps Ports.get in a
 * response whose process field stays null when the port has no known process.
 */
package com.obvira.daemon.api.server.route.routes.network.port;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.network.port.Port;
import com.obvira.daemon.network.port.PortDoesNotExistException;
import com.obvira.daemon.network.port.Ports;
import com.obvira.daemon.process.IProcess;
import com.google.gson.annotations.SerializedName;

public class Get extends Route<Object> {
    private Integer number;

    public Get(Request request, com.obvira.daemon.api.server.response.Response response) throws Exception
    {
        super(request, response);

        // Integer.parseInt turns "8080" into 8080; a non-numeric value such as "http" throws
        // NumberFormatException here, before execute is ever reached.
        this.number = Integer.parseInt(this.request.getInput().getParameters().get("number").getValue());
    }

    @Override
    public Response execute() throws Exception
    {
        // The open check comes before Ports.get, so the thrown message names the requested number,
        // for example "Port 8080 does not exist".
        if (!Ports.isOpen(this.number)) {
            throw new PortDoesNotExistException("Port " + this.number + " does not exist");
        }

        return new Response(Ports.get(this.number));
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[] { "number" };
    }

    /**
     * Inside Get this nested class shadows the imported server Response type, which is why the
     * constructor spells out the fully qualified name.
     */
    private static class Response
    {
        @SerializedName("process")
        private Response.ResponseProcess process;

        public Response(Port port) throws Exception {
            IProcess portProcess = port.getProcess();

            // With no owning process the field is left null.
            if (portProcess != null) {
                this.process = new Response.ResponseProcess(portProcess);
            }
        }

        private static class ResponseProcess {
            @SerializedName("id")
            private int id;
            @SerializedName("name")
            private String name;

            public ResponseProcess(IProcess process) throws Exception {
                this.id = process.getId();
                this.name = process.getName();
            }
        }
    }
}
