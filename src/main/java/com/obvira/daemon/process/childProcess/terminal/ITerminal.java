package com.obvira.daemon.process.childProcess.terminal;

import com.obvira.daemon.process.childProcess.terminal.io.IIo;

/**
 * One spawned process behind a terminal. getApi exposes the underlying process object, and callers
 * cast it to the concrete type they need, as the generic terminal does with Process. Most methods
 * here assume spawn has already run.
 */
public interface ITerminal
{
    /**
     * Spawn the process
     *
     * @param arguments String[]
     */
    void spawn(String[] arguments) throws Exception;

    /**
     * Stop the process
     */
    void stop() throws Exception;

    /**
     * Get the process exit code
     *
     * @return int exit code
     */
    int getExitCode() throws Exception;

    /**
     * Wait for the process to exit
     */
    void waitForExit() throws Exception;

    /**
     *  Check if the process has exited
     *
     * @return boolean
     */
    boolean hasExited() throws Exception;

    /**
     * Execute a function on exit
     *
     * @param callback Function
     */
    void onExit(IOnExitCallback callback) throws Exception;

    /**
     * Check if the process is running
     *
     * @return boolean
     */
    boolean isRunning() throws Exception;


    /**
     * Get the process Id
     *
     * @return int Id
     */
    int getId() throws Exception;

    /**
     * Get the terminal io
     *
     * @return IIo
     */
    IIo getIo() throws Exception;

    /**
     * Get the underlying process object cast to the given type
     *
     * @param type Class<T>
     * @return T
     */
    public <T> T getApi(Class<T> type) throws Exception;
}
