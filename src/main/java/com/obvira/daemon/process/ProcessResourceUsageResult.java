package com.obvira.daemon.process;

/**
 * Resource usage of a process: CPU in percent of one processor, RAM in megabytes.
 */
public class ProcessResourceUsageResult {
    private double cpuPercentage;
    private double ramMb;

    public ProcessResourceUsageResult(double cpuPercentage, double ramMb) {
        this.cpuPercentage = cpuPercentage;
        this.ramMb = ramMb;
    }

    public double getCpuPercentage() {
        return cpuPercentage;
    }

    public double getRamMb() {
        return ramMb;
    }
}
