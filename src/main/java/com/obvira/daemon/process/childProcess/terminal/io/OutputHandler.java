package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.IOnCloseCallback;
import com.obvira.daemon.process.childProcess.io.IOnOutputCallback;
import com.obvira.daemon.process.childProcess.io.Io;
import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Shared part of the terminal io classes: keeps the output history and the output and close
 * callbacks.
 */
public abstract class OutputHandler
{
    protected ChildProcess childProcess;
    /**
     * Only the last historySize items are kept; the oldest is dropped first.
     */
    private final LinkedList<OutputItem> outputItems = new LinkedList<>();
    private final int historySize;
    /**
     * Index given to the next item. It keeps counting when old items are dropped.
     */
    private long nextIndex = 0;
    private final OnOutputListener onOutputListener = new OnOutputListener();
    private final List<IOnCloseCallback> onCloseCallbacks = new CopyOnWriteArrayList<>();
    private final CountDownLatch closedLatch = new CountDownLatch(1);

    public OutputHandler(ChildProcess childProcess) throws IOException
    {
        this.childProcess = childProcess;

        try
        {
            this.historySize = Io.getHistorySize();
        }
        catch (ConfigException exception)
        {
            throw new IOException(exception);
        }
    }

    /**
     * Add an output item to the history, giving it the next index
     *
     * @param outputItem OutputItem
     */
    public void addOutputItem(OutputItem outputItem)
    {
        synchronized (this.outputItems)
        {
            outputItem.setIndex(this.nextIndex++);

            this.outputItems.add(outputItem);

            while (this.outputItems.size() > this.historySize)
            {
                this.outputItems.removeFirst();
            }
        }
    }

    /**
     * Get the kept output items, oldest first
     *
     * @return List<OutputItem>
     */
    public List<OutputItem> getOutputItems()
    {
        synchronized (this.outputItems)
        {
            return new ArrayList<>(this.outputItems);
        }
    }

    /**
     * Get the last output items
     *
     * @param count Number of items to return at most
     * @return List<OutputItem>
     */
    public List<OutputItem> getOutputItems(int count)
    {
        synchronized (this.outputItems)
        {
            int size = this.outputItems.size();

            return new ArrayList<>(this.outputItems.subList(Math.max(0, size - count), size));
        }
    }

    public void onOutput(IOnOutputCallback callback)
    {
        this.onOutputListener.addCallback(callback);
    }

    public void onClose(IOnCloseCallback callback)
    {
        this.onCloseCallbacks.add(callback);
    }

    protected void invokeOnOutputListener(OutputItem outputItem)
    {
        this.onOutputListener.invoke(outputItem);
    }

    protected void invokeOnCloseListener()
    {
        this.onCloseCallbacks.forEach(IOnCloseCallback::invoke);
    }

    /**
     * Marks the output as closed; once true, waitFor returns
     *
     * @param hasClosed boolean
     */
    protected void setHasClosed(boolean hasClosed)
    {
        if (hasClosed)
        {
            this.closedLatch.countDown();
        }
    }

    /**
     * Wait until the output has closed
     */
    public void waitFor() throws Exception
    {
        this.closedLatch.await();
    }
}
