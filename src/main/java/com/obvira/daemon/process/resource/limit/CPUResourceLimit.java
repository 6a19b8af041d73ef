package com.obvira.daemon.process.resource.limit;

/**
 * CPU limit. Every part is optional (null leaves it unchanged): percentage is the CPU time allowed
 * in percent of one processor (Linux applies it through the cgroup cpu controller); processor
 * affinity is a bit mask of the processors the process may run on (bit n is processor n) and
 * priority a nice value from -20 (highest) to 19 (lowest), both applied on Windows.
 */
public class CPUResourceLimit {
    private Integer percentage;
    private Long processorAffinity;
    private Integer priority;

    public CPUResourceLimit(Integer percentage, Long processorAffinity, Integer priority) {
        this.percentage = percentage;
        this.processorAffinity = processorAffinity;
        this.priority = priority;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public Long getProcessorAffinity() {
        return processorAffinity;
    }

    public Integer getPriority() {
        return priority;
    }
}
