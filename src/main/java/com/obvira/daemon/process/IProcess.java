/*
 * Declares the operations a platform process handle offers: pid and launch details, child listing,
 * exit callbacks, signalling and stopping, resource usage, and resource-limit setup and
 * enforcement; most methods declare a checked Exception.
 */
package com.obvira.daemon.process;

import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.resource.limit.IResourceLimitEnforcementManager;
import com.obvira.daemon.process.resource.limit.RAMResourceLimit;

import java.io.File;
import java.util.List;

public interface IProcess {
    /**
     * Plain int pid; ChildProcess.getProcess looks handles up through Processes.get by this id,
     * and Processes.processIsSelf compares it with the current JVM pid.
     */
    int getId();
    String getName() throws Exception;
    String[] getCommandLine() throws Exception;
    File getWorkingDirectory() throws Exception;
    List<IProcess> getChildren() throws Exception;
    void onExit(IProcessOnExitCallback callback);
    void invokeOnExit() throws Exception;
    boolean hasExited();
    void kill(String signal) throws Exception;
    void kill() throws Exception;
    void stop() throws Exception;
    boolean isSelf() throws Exception;
    ProcessResourceUsageResult getResourceUsage() throws Exception;
    void startEnforcingResourceLimits() throws Exception;
    boolean isEnforcingResourceLimits() throws Exception;
    void ensureIsEnforcingResourceLimits() throws Exception;
    /**
     * ChildProcess.handleExit calls this on exit, before removing the child's local references.
     */
    void destroyResourceLimits() throws Exception;
    void enforceResourceLimits() throws Exception;
    void setCPUResourceLimit(CPUResourceLimit cpu) throws Exception;
    void setRAMResourceLimit(RAMResourceLimit ram) throws Exception;
    void setDiskResourceLimit(DiskResourceLimit disk) throws Exception;
    IResourceLimitEnforcementManager getResourceLimitEnforcementManager();
}
