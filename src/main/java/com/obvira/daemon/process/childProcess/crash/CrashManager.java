/*
 * Binds crash reporting to one child process: the reports it builds carry that process, and queued
 * reports go to the shared global queue, where a background worker sends them.
 */
package com.obvira.daemon.process.childProcess.crash;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.crash.report.CrashReport;

public class CrashManager
{
    private ChildProcess childProcess;

    public CrashManager(ChildProcess childProcess)
    {
        this.childProcess = childProcess;
    }

    public CrashReport createReport()
    {
        return new CrashReport(childProcess);
    }

    public void queueReport(CrashReport report)
    {
        GlobalCrashManager.queueReport(report);
    }
}
