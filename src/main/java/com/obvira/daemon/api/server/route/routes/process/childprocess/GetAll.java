/*
 * Lists every child process known to ChildProcesses. Each entry carries the child's id, lifecycle
 * flags (running, exited, terminating, interruptible, self-managed) and its creation timestamp.
 * For a running child, a nested object adds the underlying process's name, command line and
 * working directory. A child that is not running gets a null process field, so clients must handle
 * both shapes.
 */
package com.obvira.daemon.api.server.route.routes.process.childprocess;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAll extends Route<List<?>>
{
    public GetAll(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public List<ResponseChildProcess> execute() throws Exception
    {
        List<ResponseChildProcess> processes = new ArrayList<>();

        for (ChildProcess process : ChildProcesses.getAll())
        {
            // Conversion happens inside the loop, so one child whose getters throw fails the whole
            // request.
            processes.add(new ResponseChildProcess(process));
        }

        return processes;
    }

    /**
     * The flag fields are copied one by one from ChildProcess at construction, giving a
     * point-in-time snapshot that does not follow later state changes.
     */
    private static class ResponseChildProcess
    {
        @SerializedName("id")
        private int id;
        @SerializedName("isRunning")
        private boolean isRunning;
        @SerializedName("hasExited")
        private boolean hasExited;
        @SerializedName("isTerminating")
        private boolean isTerminating;
        @SerializedName("canInterrupt")
        private boolean canInterrupt;
        @SerializedName("isSelfManaged")
        private boolean isSelfManaged;
        /**
         * Initialised to an empty list so it serializes as an array rather than null.
         */
        @SerializedName("references")
        private List<String> references = new ArrayList<>();
        @SerializedName("timestampCreated")
        private long timestampCreated;

        @SerializedName("process")
        private ResponseProcess process;

        public ResponseChildProcess(ChildProcess childProcess) throws Exception
        {
            this.id = childProcess.getId();
            this.isRunning = childProcess.isRunning();
            this.hasExited = childProcess.hasExited();
            this.isTerminating = childProcess.isTerminating();
            this.isSelfManaged = childProcess.isSelfManaged();
            this.canInterrupt = childProcess.canInterrupt();
            // getTimeCreated is dereferenced without a null check, so every child must have a
            // creation time.
            this.timestampCreated = childProcess.getTimeCreated().getTimestamp();

            // isRunning is asked again here instead of reusing the stored field, and getProcess is
            // only called when it answers true. A finished child therefore never has its process
            // queried.
            if (childProcess.isRunning())
            {
                this.process = new ResponseProcess(childProcess.getProcess());
            }
        }

        /**
         * Carries no id of its own; the outer object's id comes from the child process, not from
         * this process.
         */
        private static class ResponseProcess
        {
            @SerializedName("name")
            private String name;
            @SerializedName("commandLine")
            private String[] commandLine;
            @SerializedName("workingDirectory")
            private String workingDirectory;

            public ResponseProcess(IProcess process) throws Exception
            {
                this.name = process.getName();
                this.commandLine = process.getCommandLine();
                this.workingDirectory = process.getWorkingDirectory().toString();
            }
        }
    }
}
