/*
 * Answers with details of one process chosen by the required id parameter. The constructor
 * converts the id before execute runs, and execute passes it to Processes.get. The found process's
 * id, name, command line, working directory and isSelf flag are then copied into a flat response
 * object.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;
import com.google.gson.annotations.SerializedName;

public class Get extends Route<Object>
{
    private int id;

    public Get(Request request, Response response) throws Exception
    {
        super(request, response);

        // getValue(Integer.class) converts the raw text, and the result is auto-unboxed into the
        // int field, so a null conversion result throws NullPointerException.
        this.id = this.request.getInput().getParameters().get("id").getValue(Integer.class);
    }

    @Override
    public ResponseProcess execute() throws Exception
    {
        return new ResponseProcess(Processes.get(this.id));
    }

    @Override
    public String[] getRequiredParameters()
    {
        return new String[] { "id" };
    }

    /**
     * Has the same fields and names as the entry type of the process list route, so both routes
     * produce the same response shape.
     */
    private static class ResponseProcess
    {
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("commandLine")
        private String[] commandLine;

        @SerializedName("workingDirectory")
        private String workingDirectory;

        @SerializedName("isSelf")
        private boolean isSelf;

        public ResponseProcess(IProcess process) throws Exception
        {
            this.id = process.getId();
            this.name = process.getName();
            this.commandLine = process.getCommandLine();
            // toString is called without a null check, so getWorkingDirectory must return a value
            // for the constructor to succeed.
            this.workingDirectory = process.getWorkingDirectory().toString();
            this.isSelf = process.isSelf();
        }
    }
}
