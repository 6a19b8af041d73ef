package com.obvira.daemon.process.childProcess.terminal;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class AbstractTerminal implements ITerminal
{
    protected ExitListener exitListener = new ExitListener();
    private boolean exited = false;

    /**
     * Wait for the process to exit
     */
    @Override
    public void waitForExit() throws Exception
    {
        this.waitForExit(null);
    }

    /**
     * Wait for the process to exit
     *
     * @param seconds Seconds to wait
     */
    public void waitForExit(Integer seconds) throws Exception
    {
        // A fresh latch for each call. With seconds set, the await simply times out; nothing here
        // signals that the process is still running.
        CountDownLatch exitLatch = new CountDownLatch(1);

        this.onExit(() -> {
            exitLatch.countDown();
        });

        if (seconds != null)
        {
            exitLatch.await(seconds, TimeUnit.SECONDS);
        }
        else
        {
            exitLatch.await();
        }
    }

    /**
     * Execute a function on exit
     *
     * @param callback Function
     */
    @Override
    public void onExit(IOnExitCallback callback)
    {
        // Invokes the callback immediately if the process has already exited, so callers that
        // register late still hear about the exit.
        if (this.hasExited())
        {
            callback.invoke();
        }

        this.exitListener.addCallback(callback);
    }

    /**
     * Check if the process has exited
     */
    @Override
    public boolean hasExited()
    {
        return this.exited;
    }

    public void setHasExited(boolean exited)
    {
        this.exited = exited;
    }

    /**
     * Marks the terminal as exited before firing the callbacks, so onExit calls made while they
     * run see hasExited true. Returns the thread that runs the callbacks.
     */
    protected Thread handleExit()
    {
        this.setHasExited(true);

        return this.exitListener.invokeAsync();
    }
}
