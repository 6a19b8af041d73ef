/*
 * Callback with no arguments, so it is told of an exit without the exit code.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

public interface IWindowsPlatformChildProcessOnExitCallback
{
    void invoke();
}
