/*
 * Unchecked, so bridge errors can pass through methods like kill that declare no exception.
 */
package com.obvira.daemon.platform.windows.process;

public class WindowsPlatformProcessException extends RuntimeException
{
    public WindowsPlatformProcessException(String message)
    {
        super(message);
    }
}
