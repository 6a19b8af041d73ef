/*
 * Drains the shared crash report queue on one daemon thread, calling send on each report every
 * five seconds until the loop is interrupted by stop. Reports that fail stay queued and are
 * retried on later ticks, and a per-report retry count limits how long they are kept.
 */
package com.obvira.daemon.process.childProcess.crash;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.crash.report.CrashReport;

import java.util.Iterator;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalCrashManagerWorker
{
    private static Logger logger = LoggerFactory.getLogger(ChildProcess.class);
    private Thread thread;
    private int tickInterval = 5000;

    private void tick()
    {
        Iterator<CrashReport> iterator = GlobalCrashManager.getQueuedReports().iterator();

        while (iterator.hasNext())
        {
            CrashReport report = iterator.next();

            try
            {
                report.send();

                // Sent reports leave the queue; only failed ones stay for the next tick.
                iterator.remove();
            }
            catch (Exception e)
            {
                // A report is dropped on the first failure seen after its count has passed five;
                // the count is still raised afterwards.
                if (report.getRetryCount() > 5)
                {
                    iterator.remove();
                }

                report.incrementRetryCount();

                GlobalCrashManagerWorker.logger.error(ExceptionUtils.getStackTrace(e));
            }
        }
    }

    public void start()
    {
        logger.info("Starting global child process crash manager worker");

        this.thread = new Thread(() -> {
            //noinspection InfiniteLoopStatement
            while (true)
            {
                try
                {
                    tick();

                    // Sleeping after the tick means the first tick runs as soon as the thread
                    // starts; an interrupt during the sleep ends the thread through the catch
                    // below.
                    Thread.sleep(this.tickInterval);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        });
        // Daemon, so this thread does not keep the JVM alive.
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public void stop()
    {
        // start must have run first, since thread is only assigned there.
        this.thread.interrupt();
    }

    public boolean isRunning()
    {
        // A worker that was never started is not running
        return this.thread != null && this.thread.isAlive();
    }
}
