/*
 * Holds one usage reading of a process. CPU is a percentage and RAM is in whole megabytes, each
 * read from its own bridge result.
 */
package com.obvira.daemon.platform.windows.process;

public class WindowsPlatformResourceProcessUsage
{
    private final double cpuPercentage;

    private final long ramMb;

    public WindowsPlatformResourceProcessUsage(double cpuPercentage, long ramMb)
    {
        this.cpuPercentage = cpuPercentage;
        this.ramMb = ramMb;
    }

    public double getCpuPercentage()
    {
        return cpuPercentage;
    }

    public long getRamMb()
    {
        return ramMb;
    }
}
