/*
 * Takes a snapshot of a child process's id, exit code and buffered output at construction, and
 * posts them to the crash report endpoint when send is called. send never changes the retry count,
 * so a caller that retries a failed send counts its attempts with incrementRetryCount.
 */
package com.obvira.daemon.process.childProcess.crash.report;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcessException;
import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.util.stream.Collectors;

/**
 * What a child process left behind when it exited unexpectedly: its id, exit code and last output
 * lines, taken when the report is built.
 */
public class CrashReport
{
    private Integer childProcessId;
    private int exitCode;
    private String output;
    /**
     * Starts at zero and changes only through incrementRetryCount.
     */
    private int retryCount = 0;

    public CrashReport(ChildProcess childProcess)
    {
        this.childProcessId = childProcess.getId();

        try
        {
            this.exitCode = childProcess.getExitCode();
        }
        catch (Exception exception)
        {
            // Wrapping the failure in an unchecked ChildProcessException lets the constructor
            // declare no exceptions.
            throw new ChildProcessException("Could not get exit code of child process " + this.childProcessId + ": " + exception.getMessage());
        }

        // Items are joined with newlines. For example, outputs "a" and "b" give "a\nb", and no
        // items give an empty string.
        this.output = childProcess.getIo().getOutputItems().stream()
                .map(OutputItem::getValue)
                .collect(Collectors.joining("\n"));
    }

    /**
     * Send the report to the panel
     */
    public void send() throws Exception
    {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/childprocess/crash/report");
        query.getParameters().create("childProcessId", this.childProcessId);
        query.getParameters().create("exitCode", this.exitCode);
        query.getParameters().create("output", this.output);
        // Any exception from post propagates to the caller, because nothing here catches it.
        query.post();
    }

    public int getRetryCount()
    {
        return this.retryCount;
    }

    public void incrementRetryCount()
    {
        this.retryCount++;
    }
}
