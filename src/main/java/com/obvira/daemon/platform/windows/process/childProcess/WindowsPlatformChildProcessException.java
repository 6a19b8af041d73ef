/*
 * Unchecked. WindowsPlatformChildProcessIo throws it on a bridge error or on a second listen call.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

public class WindowsPlatformChildProcessException extends RuntimeException
{
    public WindowsPlatformChildProcessException(String message)
    {
        super(message);
    }
}
