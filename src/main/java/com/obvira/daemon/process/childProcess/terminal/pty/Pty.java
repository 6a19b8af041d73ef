package com.obvira.daemon.process.childProcess.terminal.pty;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.AbstractTerminal;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.pty4j.PtyProcess;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Terminal that runs the child process through pty4j's PtyProcess.
 */
public class Pty extends AbstractTerminal implements ITerminal {
    public static final Logger logger = LoggerFactory.getLogger(Pty.class);

    /**
     * A wrapper class
     */
    private ChildProcess childProcess;

    /**
     * The API provider, in this case PtyProcess
     */
    private PtyProcess api;

    /**
     * Input / output stream
     */
    private IIo io;

    public Pty(ChildProcess childProcess) throws IOException {
        this.childProcess = childProcess;

        this.io = new Io(this.childProcess);
    }

    @Override
    public void spawn(String[] args) throws Exception {
        Map<String, String> environmentVariables = childProcess.getEnvironmentVariables();

        // Start the application
        api = PtyProcess.exec(
                args,
                environmentVariables,
                childProcess.hasWorkingDirectory() ? childProcess.getWorkingDirectory().toString() : null
        );

        // The exit watcher waits on io.waitFor as well as the process, so exit handling comes
        // after the output has been collected.
        this.listenForExit();

        getIo().listen();
    }

    @Override
    public void stop() throws Exception {
        getIo().destroy();

        // Children are captured before the parent is destroyed, so the same set is asked to stop
        // and later killed.
        IProcess[] children = childProcess.getChildren().toArray(IProcess[]::new);

        // Try to kill the parent process normally
        if (api.supportsNormalTermination()) {
            api.destroy();
        } else {
            api.destroyForcibly();
        }

        // There are children that still haven't exited, ask them to exit
        if (children.length > 0) {
            Processes.stop(children);
        }

        // Wait a limited time for the process to exit
        waitForExit(5);

        // Still running? force kill
        api.destroyForcibly();

        // Children still running? kill them
        if (children.length > 0) {
            Processes.kill(children);
        }

        // Unbounded wait after the forced kill.
        waitForExit();
    }

    @Override
    public int getExitCode() {
        return this.api.exitValue();
    }

    @Override
    public boolean isRunning() {
        return this.api.isRunning();
    }

    @Override
    public int getId() {
        return (int) this.api.pid();
    }

    @Override
    public IIo getIo() {
        return this.io;
    }

    @Override
    public <T> T getApi(Class<T> type) {
        // Throws ClassCastException if type is not compatible with PtyProcess. Before spawn, api
        // is null and null is returned.
        return type.cast(this.api);
    }

    /**
     * Listen for the child process to exit
     */
    private void listenForExit() {
        Thread thread = new Thread(() -> {
            try {
                // Wait for process to exit
                if (this.isRunning()) {
                    // If waiting fails, the exception is only logged at debug level and handleExit
                    // is not reached.
                    this.api.waitFor();
                }

                // Wait for all io to be collected
                this.io.waitFor();

                this.handleExit();
            } catch (Exception ex) {
                logger.debug(ExceptionUtils.getStackTrace(ex));
            }
        });

        thread.start();
    }

}
