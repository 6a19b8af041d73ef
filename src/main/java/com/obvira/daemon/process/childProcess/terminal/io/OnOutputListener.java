package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.common.listener.Listener;
import com.obvira.daemon.process.childProcess.io.IOnOutputCallback;
import com.obvira.daemon.process.childProcess.io.OutputItem;

/**
 * Invokes {@link IOnOutputCallback} callbacks when a new {@link OutputItem} is added to the output (stdout & stderr) stream
 * */
public class OnOutputListener extends Listener<IOnOutputCallback>
{

    /**
     * Invoke all {@link IOnOutputCallback} callbacks
     * @param outputItem the output item
     * */
    public void invoke(OutputItem outputItem)
    {
        // Callbacks run in registration order on the caller's thread. An exception from one
        // callback propagates and the remaining callbacks are not invoked.
        getCallbacks().forEach(callback -> callback.invoke(outputItem));
    }
}
