/*
 * Lists every process from Processes.getAll, converting each into a response entry with id, name,
 * command line, working directory and isSelf flag. Entries keep the order of the source
 * collection. If any single conversion throws, the whole request fails rather than skipping that
 * process.
 */
package com.obvira.daemon.api.server.route.routes.process;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAll extends Route<List<?>>
{
    public GetAll(Request request, Response response) throws Exception
    {
        super(request, response);
    }

    @Override
    public List<ResponseProcess> execute() throws Exception
    {
        List<ResponseProcess> processes = new ArrayList<>();

        for (IProcess process : Processes.getAll())
        {
            // Each process is converted immediately; an exception from a getter here aborts the
            // loop and discards the entries built so far.
            processes.add(new GetAll.ResponseProcess(process));
        }

        return processes;
    }

    /**
     * Mirrors the single-process route's response type field by field, so a maintainer changing
     * one should change both.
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
            // getWorkingDirectory is dereferenced directly, so it must be non-null for every
            // listed process.
            this.workingDirectory = process.getWorkingDirectory().toString();
            this.isSelf = process.isSelf();
        }
    }
}
