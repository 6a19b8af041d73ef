/*
 * Runs a child process through ProcessBuilder and reports its exit. spawn starts the process with
 * the child's working directory and environment, then launches a watcher thread and the output
 * reader. The watcher marks the terminal exited and fires the exit callbacks only after both the
 * process and its output streams have finished. stop closes the output streams, asks the process
 * and its children to end, and waits up to five seconds. It then forces both before waiting for
 * the exit.
 */
package com.obvira.daemon.process.childProcess.terminal.generic;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.AbstractTerminal;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;

import java.io.IOException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic terminal using ProcessBuilder
 */
public class Generic extends AbstractTerminal implements ITerminal
{
    public static final Logger logger = LoggerFactory.getLogger(Generic.class);
    private IIo io;
    private ChildProcess childProcess;
    private Process api;
    private int id;

    public Generic(ChildProcess childProcess) throws IOException
    {
        this.childProcess = childProcess;
        this.io = new Io(this.childProcess);
    }

    @Override
    public void spawn(String[] arguments) throws Exception
    {
        ProcessBuilder processBuilder = new ProcessBuilder(arguments);

        if (this.childProcess.hasWorkingDirectory())
        {
            processBuilder.directory(this.childProcess.getWorkingDirectory());
        }

        // Added on top of the inherited environment, so given names override inherited ones.
        processBuilder.environment().putAll(this.childProcess.getEnvironmentVariables());

        this.api = processBuilder.start();

        this.listenForExit();

        this.getIo().listen();

        // The pid is read only after start, so getId returns 0 before spawn.
        this.id = (int) this.api.pid();
    }

    @Override
    public void stop() throws Exception
    {
        this.getIo().destroy();

        // Children are collected before the parent is destroyed.
        IProcess[] children = this.childProcess.getChildren()
                .toArray(IProcess[]::new);

        if (this.api.supportsNormalTermination())
        {
            this.api.destroy();
        }
        else
        {
            this.api.destroyForcibly();
        }

        if (children.length > 0)
        {
            Processes.stop(children);
        }

        this.waitForExit(5);

        // Forced kill for a process that ignored the polite request within five seconds.
        this.api.destroyForcibly();

        if (children.length > 0)
        {
            Processes.kill(children);
        }

        this.waitForExit();
    }

    @Override
    public int getExitCode()
    {
        // Process.exitValue throws IllegalThreadStateException while the process is still running.
        return this.api.exitValue();
    }

    @Override
    public boolean isRunning()
    {
        if (this.api == null)
        {
            return false;
        }

        return this.api.isAlive();
    }

    @Override
    public int getId()
    {
        return this.id;
    }

    @Override
    public IIo getIo()
    {
        return this.io;
    }

    @Override
    public <T> T getApi(Class<T> type)
    {
        return type.cast(this.api);
    }

    private void listenForExit()
    {
        Thread thread = new Thread(() -> {
            try
            {
                if (this.isRunning())
                {
                    this.api.waitFor();
                }

                // Waiting for io as well keeps exit callbacks from running before the last output
                // lines are recorded.
                this.io.waitFor();

                this.handleExit();
            }
            catch (Exception exception)
            {
                Generic.logger.debug(ExceptionUtils.getStackTrace(exception));
            }
        });

        thread.start();
    }
}
