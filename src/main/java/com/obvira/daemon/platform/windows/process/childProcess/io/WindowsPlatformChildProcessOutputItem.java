package com.obvira.daemon.platform.windows.process.childProcess.io;

/**
 * One piece of output as the bridge reports it, from standard output or standard error.
 */
public class WindowsPlatformChildProcessOutputItem
{
    private final String value;

    private final boolean isError;

    public WindowsPlatformChildProcessOutputItem(String value, boolean isError)
    {
        this.value = value;
        this.isError = isError;
    }

    public String getValue()
    {
        return value;
    }

    public boolean isError()
    {
        return isError;
    }
}
