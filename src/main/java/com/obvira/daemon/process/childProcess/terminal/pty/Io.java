/*
 * Connects a child running under a pseudo-terminal to the inherited output store. Each line the
 * child prints becomes an OutputItem that is stored and passed to the output callbacks, and input
 * is sent to the child as lines. listen starts a background thread that drains stdout to its end,
 * then stderr, and only after that marks the output closed and fires the close callbacks. destroy
 * closes both streams, which ends the readers; the IOException this causes is dropped while the
 * child is terminating.
 */
package com.obvira.daemon.process.childProcess.terminal.pty;

import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.obvira.daemon.process.childProcess.terminal.io.OutputHandler;
import com.pty4j.PtyProcess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Io extends OutputHandler implements IIo
{
    private static Logger logger = LoggerFactory.getLogger(Io.class);

    private boolean isListening = false;

    private boolean hasFinishedReadingStreams = false;

    Io(ChildProcess childProcess) throws IOException
    {
        super(childProcess);
    }

    @Override
    public void write(String value) throws Exception
    {
        // A new writer wraps the pty stream on each call, and autoflush set to true makes println
        // flush, so the line reaches the child at once instead of staying in a buffer.
        PrintWriter output = new PrintWriter(
                childProcess.getApi(PtyProcess.class).getOutputStream(),
                true
        );
        output.println(value);
    }

    @Override
    public void listen()
    {
        // A second call throws, so each stream gets only one reader thread.
        if (isListening)
            throw new ProcessException("Already listening to io");

        this.isListening = true;

        new Thread(() -> {
            try
            {
                // Listen to input streams
                listenToInputStream(getInputStream(), false).join();
                // The stderr reader is started only after stdout reaches end of stream, so all
                // stdout lines are stored before any stderr line.
                listenToInputStream(getErrorStream(), true).join();

                // This is reached even when a reader failed, because reader errors are caught
                // inside their own threads, so closed means both readers have ended.
                super.setHasClosed(true);

                invokeOnCloseListener();
            }
            catch (Exception ex)
            {
                // Don't log the exception because it is thrown when the stream console is closed
                if (ex instanceof IOException && childProcess.isTerminating())
                    return;

                logger.error(ExceptionUtils.getStackTrace(ex));
            }
        }).start();
    }

    @Override
    public void destroy() throws Exception
    {
        // Closing the streams ends the reader threads.
        getInputStream().close();
        getErrorStream().close();
    }

    private InputStream getInputStream() throws Exception
    {
        // For a Process, the input stream carries what the child writes to stdout.
        return childProcess.getApi(PtyProcess.class).getInputStream();
    }

    private InputStream getErrorStream() throws Exception
    {
        return childProcess.getApi(PtyProcess.class).getErrorStream();
    }

    /**
     * Collect output (stdout or stderr) logs
     *
     * @param inputStream The input stream of the pty process
     * */
    private Thread listenToInputStream(InputStream inputStream, boolean isErrorStream)
    {
        // Each line, without its terminator, becomes one item flagged with isErrorStream, which is
        // then stored and sent to the output callbacks; readLine returning null marks end of
        // stream.
        Thread thread = new Thread(() -> {
            try
            {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                while (true)
                {
                    String value = bufferedReader.readLine();
                    if (value == null)
                        break;

                    try
                    {
                        OutputItem outputItem = new OutputItem(value, isErrorStream);

                        addOutputItem(outputItem);

                        invokeOnOutputListener(outputItem);
                    }
                    catch (Exception ex)
                    {
                        // A failure with one line is logged, and reading goes on with the next
                        // line.
                        logger.error(ex.getMessage());
                    }
                }

                bufferedReader.close();
            }
            catch (Exception ex)
            {
                // Don't log the exception because it is thrown when the stream console is closed
                if (ex instanceof IOException && childProcess.isTerminating())
                {
                    return;
                }

                logger.error(ex.getMessage());
            }
        });

        // The thread is started before it is returned, so the caller can join on it at once.
        thread.start();

        return thread;
    }

}
