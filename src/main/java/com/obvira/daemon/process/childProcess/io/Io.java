package com.obvira.daemon.process.childProcess.io;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.listener.IListener;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delegates reading, writing and callbacks to the terminal's IIo, and keeps this process's output
 * listeners.
 */
public class Io
{
    private ChildProcess childProcess;
    private ITerminal terminal;
    private IIo terminalIo;
    /**
     * Copy-on-write, so listeners can be added while another thread iterates the list without a
     * ConcurrentModificationException.
     */
    private List<IListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The terminal instance and its io are resolved once here, so the child process's terminal
     * must already exist when this is constructed.
     */
    public Io(ChildProcess childProcess) throws Exception
    {
        this.childProcess = childProcess;

        terminal = this.childProcess.getTerminal().getInstance();
        terminalIo = terminal.getIo();
    }

    /**
     * Write a value to the process input
     *
     * @param value String
     */
    public void write(String value) throws Exception
    {
        terminalIo.write(value);
    }

    /**
     * Get the previous output items
     *
     * @return List<OutputItem>
     */
    public List<OutputItem> getOutputItems()
    {
        return terminalIo.getOutputItems();
    }

    /**
     * Get the previous output items
     *
     * @param tail Number of items to return
     * @return List<OutputItem>
     */
    public List<OutputItem> getOutputItems(int tail)
    {
        return terminalIo.getOutputItems(tail);
    }

    /**
     * Execute a function on stdout/err
     *
     * @param callback Function
     */
    public void onOutput(IOnOutputCallback callback)
    {
        terminalIo.onOutput(callback);
    }

    /**
     * Execute a function after stdout/err closes
     *
     * @param callback Function
     */
    public void onClose(IOnCloseCallback callback)
    {
        terminalIo.onClose(callback);
    }

    /**
     * Wait for stdout/err to close
     */
    public void waitFor() throws Exception
    {
        terminalIo.waitFor();
    }

    /**
     * Listen to stdout/err of the terminal
     */
    public void listen() throws Exception
    {
        terminalIo.listen();
    }

    /**
     * Get the child process output listeners
     *
     * @return List<IListener>
     */
    public List<IListener> getListeners()
    {
        return listeners;
    }

    /**
     * Add a child process output listener
     *
     * @param listener IListener
     */
    public void addListener(IListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Get the output history size
     *
     * @return int
     */
    public static int getHistorySize() throws IOException, ConfigException
    {
        // The default of 250 output items applies only when the key is absent; a value that is
        // present is read as an Integer and is not defaulted here.
        if (!Config.getFile("daemon.properties").valueExists("childProcess.terminal.io.output.history.size"))
        {
            return 250;
        }

        return Config.getFile("daemon.properties").getValue("childProcess.terminal.io.output.history.size", Integer.class);
    }
}
