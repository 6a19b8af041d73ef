package com.obvira.daemon.process.platform;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.IProcessOnExitCallback;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.resource.limit.IResourceLimitEnforcementManager;
import com.obvira.daemon.process.resource.limit.RAMResourceLimit;
import com.obvira.daemon.process.resource.limit.ResourceLimitException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The platform-independent part of a process: id, exit callbacks and the resource limits with
 * their enforcement manager. Setting a limit only stores it; the enforcement manager applies it.
 */
public abstract class AbstractProcess implements IProcess {
    private int id;
    private boolean hasExited = false;
    private List<IProcessOnExitCallback> onExitCallbacks = new CopyOnWriteArrayList<>();
    private CPUResourceLimit cpuResourceLimit;
    private RAMResourceLimit ramResourceLimit;
    private DiskResourceLimit diskResourceLimit;
    private IResourceLimitEnforcementManager resourceLimitEnforcementManager;

    public AbstractProcess(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void onExit(IProcessOnExitCallback callback) {
        onExitCallbacks.add(callback);
    }

    @Override
    public void invokeOnExit() throws Exception {
        this.hasExited = true;

        for (IProcessOnExitCallback callback : onExitCallbacks) {
            callback.invoke();
        }
    }

    @Override
    public boolean hasExited() {
        return hasExited;
    }

    @Override
    public boolean isSelf() throws Exception {
        return Processes.processIsSelf(this);
    }

    @Override
    public void startEnforcingResourceLimits() throws Exception {
        getResourceLimitEnforcementManager().start();
    }

    @Override
    public boolean isEnforcingResourceLimits() throws Exception {
        return getResourceLimitEnforcementManager().isRunning();
    }

    @Override
    public void ensureIsEnforcingResourceLimits() throws Exception {
        if (!isEnforcingResourceLimits()) {
            startEnforcingResourceLimits();
        }
    }

    /**
     * Stops the enforcement manager if it runs. Platforms that change the system to apply limits
     * undo that too.
     */
    @Override
    public void destroyResourceLimits() throws Exception {
        if (isEnforcingResourceLimits()) {
            getResourceLimitEnforcementManager().stop();
        }
    }

    @Override
    public void setCPUResourceLimit(CPUResourceLimit cpu) throws Exception {
        this.cpuResourceLimit = cpu;
    }

    @Override
    public void setRAMResourceLimit(RAMResourceLimit ram) throws Exception {
        this.ramResourceLimit = ram;
    }

    @Override
    public void setDiskResourceLimit(DiskResourceLimit disk) throws Exception {
        this.diskResourceLimit = disk;
    }

    /**
     * @return CPU limit, or null if none is set
     */
    public CPUResourceLimit getCPUResourceLimit() {
        return cpuResourceLimit;
    }

    /**
     * @return RAM limit, or null if none is set
     */
    public RAMResourceLimit getRAMResourceLimit() {
        return ramResourceLimit;
    }

    /**
     * @return Disk limit, or null if none is set
     */
    public DiskResourceLimit getDiskResourceLimit() {
        return diskResourceLimit;
    }

    /**
     * The affinity mask may only name processors this system has: no bit at or above the number of
     * processors may be set.
     * @param affinity Processor affinity bit mask
     */
    protected void ensureAffinityProcessorsIsInRange(long affinity) {
        int count = Runtime.getRuntime().availableProcessors();

        if (count < 64 && (affinity >>> count) != 0) {
            throw new ResourceLimitException("Processor affinity " + Long.toBinaryString(affinity) + " names processors beyond the " + count + " of this system");
        }
    }

    /**
     * Created on first use through createResourceLimitEnforcementManager.
     */
    @Override
    public synchronized IResourceLimitEnforcementManager getResourceLimitEnforcementManager() {
        if (resourceLimitEnforcementManager == null) {
            this.resourceLimitEnforcementManager = createResourceLimitEnforcementManager();
        }

        return resourceLimitEnforcementManager;
    }

    protected abstract IResourceLimitEnforcementManager createResourceLimitEnforcementManager();
}
