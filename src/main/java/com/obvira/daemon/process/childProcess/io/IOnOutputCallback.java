/*
 * Receives one OutputItem for each piece of output that is delivered.
 */
package com.obvira.daemon.process.childProcess.io;

public interface IOnOutputCallback
{
    void invoke(OutputItem outputItem);
}
