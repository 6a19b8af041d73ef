/*
 * Callback with no arguments, so it is told of a close without any data.
 */
package com.obvira.daemon.process.childProcess.io;

public interface IOnCloseCallback
{
    void invoke();
}
