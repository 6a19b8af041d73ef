/*
 * Called on the bridge's thread for each output item, in the order the callbacks were registered.
 */
package com.obvira.daemon.platform.windows.process.childProcess.io;

public interface IWindowsPlatformChildProcessIoOnOutputCallback
{
    void invoke(WindowsPlatformChildProcessOutputItem item);
}
