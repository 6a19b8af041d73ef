/*
 * Adapts the Windows platform child process's own io to the shared output store. Input goes
 * straight to the platform process. listen subscribes to the platform output, so each reported
 * item is copied into an OutputItem, stored and passed to the output callbacks.
 */
package com.obvira.daemon.process.childProcess.terminal.windows;

import com.obvira.daemon.exception.NotImplementedException;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcess;
import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.obvira.daemon.process.childProcess.terminal.io.OutputHandler;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses {@link WindowsPlatformChildProcess} io to read and write data
 * */
public class Io extends OutputHandler implements IIo
{
    private static Logger logger = LoggerFactory.getLogger(Io.class);

    /** Whether {@link #listen} has been called */
    private boolean isListening = false;

    Io(ChildProcess childProcess) throws IOException
    {
        super(childProcess);
    }

    @Override
    public void write(String value) throws Exception
    {
        childProcess.getApi(WindowsPlatformChildProcess.class).sendInput(value);
    }

    @Override
    public void waitFor() throws Exception
    {
        throw new NotImplementedException();
    }

    @Override
    public void listen()
    {
        // A second call throws, so the platform callback is registered only once and no item is
        // stored twice.
        if (isListening)
            throw new ProcessException("Already listening to io");

        this.isListening = true;

        // The thread only registers the callback and then ends; the conversion below runs whenever
        // the platform io reports output. A failure to register is logged, not thrown to the
        // caller.
        new Thread(() -> {
            try
            {
                childProcess.getApi(WindowsPlatformChildProcess.class).getIo().onOutput(windowsOutputItem -> {
                    // Value and error flag are carried over, so stderr items stay marked as
                    // errors.
                    OutputItem outputItem = new OutputItem(
                            windowsOutputItem.getValue(),
                            windowsOutputItem.isError()
                    );

                    addOutputItem(outputItem);

                    invokeOnOutputListener(outputItem);
                });
            }
            catch (Exception ex)
            {
                logger.error(ex.getMessage());
            }
        }).start();
    }

    @Override
    public void destroy()
    {

    }
}
