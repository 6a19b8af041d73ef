package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.process.childProcess.io.OutputItem;

/**
 * Listens to a child process's output, added through its Io's addListener.
 */
public interface IListener
{
    void onOutput(OutputItem item) throws Exception;

    void onClose() throws Exception;
}
