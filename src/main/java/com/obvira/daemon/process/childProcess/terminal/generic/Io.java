/*
 * Feeds text to a ProcessBuilder child's stdin and reads its stdout and stderr line by line. Each
 * line is stored as an output item and passed to output listeners through the inherited handler.
 * listen may run only once; it starts a coordinator thread that joins both readers, then marks the
 * output closed and fires the close listeners. destroy closes both streams, which makes blocked
 * reads fail; those IOExceptions are ignored while the child is terminating.
 */
package com.obvira.daemon.process.childProcess.terminal.generic;

import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.obvira.daemon.process.childProcess.terminal.io.OutputHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Io extends OutputHandler implements IIo
{
    private static Logger logger = LoggerFactory.getLogger(Io.class);
    private boolean isListening = false;

    Io(ChildProcess childProcess) throws IOException
    {
        super(childProcess);
    }

    @Override
    public void write(String input) throws Exception
    {
        // Writing to a stopped process is silently skipped rather than failing.
        if (!this.childProcess.isRunning())
        {
            return;
        }

        OutputStream outputStream = this.childProcess.getApi(Process.class).getOutputStream();

        // Each call sends one line ending in CR LF, encoded with the platform default charset;
        // write("ok") sends the four bytes o, k, \r, \n.
        outputStream.write((input + "\r\n").getBytes());
        outputStream.flush();
    }

    @Override
    public void listen()
    {
        if (this.isListening)
        {
            throw new ProcessException("Already listening to io");
        }

        this.isListening = true;

        new Thread(() -> {
            try
            {
                // Both readers run at once, so a full stderr pipe can not stall stdout. Close is
                // reported only after both have finished.
                Thread outputReader = listenToInputStream(getInputStream(), false);
                listenToInputStream(getErrorStream(), true).join();
                outputReader.join();

                setHasClosed(true);

                invokeOnCloseListener();
            }
            catch (Exception e)
            {
                // Streams closed by destroy during termination surface here as IOException and are
                // not logged.
                if (e instanceof IOException && this.childProcess.isTerminating())
                {
                    return;
                }

                logger.error(e.getMessage());
            }
        }).start();
    }

    @Override
    public void destroy() throws Exception
    {
        this.getInputStream().close();
        this.getErrorStream().close();
    }

    private InputStream getInputStream() throws Exception
    {
        return this.childProcess.getApi(Process.class).getInputStream();
    }

    private InputStream getErrorStream() throws Exception
    {
        return this.childProcess.getApi(Process.class).getErrorStream();
    }

    private Thread listenToInputStream(InputStream inputStream, boolean isError)
    {
        Thread thread = new Thread(() -> {
            try
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

                String value;

                // readLine strips the line ending and returns null at end of stream; an empty line
                // still yields an item with an empty value.
                while ((value = br.readLine()) != null)
                {
                    try
                    {
                        OutputItem outputItem = new OutputItem(value, isError);

                        this.addOutputItem(outputItem);

                        this.invokeOnOutputListener(outputItem);
                    }
                    catch (Exception exception)
                    {
                        // Failures for a single line are logged so one bad listener does not stop
                        // the reading of later lines.
                        logger.error(ExceptionUtils.getStackTrace(exception));
                    }
                }

                br.close();
            }
            catch (Exception e)
            {
                // As in listen, read errors caused by closing the streams during termination are
                // ignored.
                if (e instanceof IOException && this.childProcess.isTerminating())
                {
                    return;
                }

                logger.error(e.getMessage());
            }
        });

        thread.start();

        return thread;
    }
}
