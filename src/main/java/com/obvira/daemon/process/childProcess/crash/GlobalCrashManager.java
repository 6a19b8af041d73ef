package com.obvira.daemon.process.childProcess.crash;

import com.obvira.daemon.process.childProcess.crash.report.CrashReport;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class GlobalCrashManager
{
    /**
     * Shared by every child process; the worker thread walks this queue once per tick, so queued
     * reports are sent asynchronously. Concurrent, so reports queued while the worker walks it do
     * not break its iterator.
     */
    private static Deque<CrashReport> queuedReports = new ConcurrentLinkedDeque<>();
    private static GlobalCrashManagerWorker worker = new GlobalCrashManagerWorker();

    public static void initializeWorker()
    {
        worker.start();
    }

    public static boolean workerIsRunning()
    {
        return worker.isRunning();
    }

    public static void destroyWorker()
    {
        worker.stop();
    }

    public static Deque<CrashReport> getQueuedReports()
    {
        return queuedReports;
    }

    /**
     * Returns at once; sending happens on the worker's next tick.
     */
    public static void queueReport(CrashReport report)
    {
        GlobalCrashManager.queuedReports.add(report);
    }
}
