package com.obvira.daemon.process.resource.limit;

/**
 * Applies a process's resource limits again and again while it runs.
 */
public interface IResourceLimitEnforcementManager {
    void enforce() throws Exception;
    void start();
    void stop();
    boolean isRunning();
}
