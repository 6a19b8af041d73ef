package com.obvira.daemon.process.childProcess.terminal;

import com.obvira.daemon.process.childProcess.ChildProcess;

/**
 * Holds the terminal class of a child process and creates its one instance on first use.
 */
public class Terminal
{
    private ChildProcess childProcess;
    private Class<?> terminalClass;
    private ITerminal instance;

    public Terminal(ChildProcess childProcess, Class<?> terminalClass)
    {
        this.childProcess = childProcess;
        this.terminalClass = terminalClass;
    }

    /**
     * Get the terminal, created once through its (ChildProcess) constructor
     *
     * @return ITerminal
     */
    public synchronized ITerminal getInstance() throws Exception
    {
        if (this.instance == null)
        {
            this.instance = (ITerminal) this.terminalClass.getConstructor(ChildProcess.class).newInstance(this.childProcess);
        }

        return this.instance;
    }
}
