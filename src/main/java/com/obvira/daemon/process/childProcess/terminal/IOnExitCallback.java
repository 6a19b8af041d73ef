/*
 * Callback that takes no arguments, for the terminal's exit listener to run.
 */
package com.obvira.daemon.process.childProcess.terminal;

import com.obvira.daemon.common.listener.ISimpleListenerCallback;

public interface IOnExitCallback extends ISimpleListenerCallback
{
    void invoke();
}
