package com.obvira.daemon.platform.linux.cgroup;

import com.obvira.daemon.platform.linux.cgroup.resource.CPUResource;
import com.obvira.daemon.platform.linux.cgroup.resource.DiskResource;
import com.obvira.daemon.platform.linux.cgroup.resource.IResource;
import com.obvira.daemon.platform.linux.cgroup.resource.RAMResource;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Models a named cgroup with CPU, RAM and disk resource objects and a list of member processes,
 * each recording the resources that limit it. enforce walks the members, drops those whose process
 * no longer exists, and asks each of a member's recorded resources to limit it. startEnforcing
 * runs enforce once and then starts a watchdog thread repeating it until interrupted by
 * stopEnforcing or delete. delete also destroys each active resource and removes the group from
 * the LinuxCGroups list. The member list is copy-on-write so the watchdog can iterate it while
 * other threads add or remove members.
 */
public class LinuxCGroup {
    private static Logger logger = LoggerFactory.getLogger(LinuxCGroup.class);
    /**
     * Milliseconds between watchdog passes, so 30000 means one pass every 30 seconds.
     */
    private static final int watchdogInterval = 30000;
    private String name;
    private CPUResource cpu;
    private RAMResource ram;
    private DiskResource disk;
    private Thread watchdogThread;
    private List<LinuxCGroupProcess> processes = new CopyOnWriteArrayList<>();

    public LinuxCGroup(String name) {
        this.name = name;
        this.cpu = new CPUResource(this);
        this.ram = new RAMResource(this);
        this.disk = new DiskResource(this);
    }

    public String getName() {
        return name;
    }

    public CPUResource getCPU() {
        return cpu;
    }

    public RAMResource getRAM() {
        return ram;
    }

    public DiskResource getDisk() {
        return disk;
    }

    public void delete() throws Exception {
        if (cpu.isActive()) cpu.destroy();
        if (ram.isActive()) ram.destroy();
        if (disk.isActive()) disk.destroy();

        if (watchdogThreadIsRunning()) stopWatchdogThread();

        LinuxCGroups.getAll().remove(this);
    }

    public void startEnforcing() throws Exception {
        // If this first pass throws, the watchdog is never started.
        enforce();
        startWatchdogThread();
    }

    public void stopEnforcing() {
        if (watchdogThreadIsRunning()) {
            stopWatchdogThread();
        }
    }

    public void enforce() throws Exception {
        // Removing entries during this loop is allowed because the copy-on-write iterator works on
        // a snapshot.
        for (LinuxCGroupProcess process : getProcesses()) {
            if (!Processes.exists((process.getId()))) {
                removeProcess(process.getId());
                continue;
            }

            for (IResource resource : process.getLimitedResources()) {
                resource.limitProcess(process);
            }
        }
    }

    private synchronized void startWatchdogThread() throws Exception {
        // A second startEnforcing reaches this check only after enforce has already run again.
        if (watchdogThreadIsRunning()) throw new LinuxCGroupException("Watchdog thread is already running");

        watchdogThread = new Thread(() -> {
            while (true) {
                try {
                    // Sleeping first puts the first watchdog pass 30 seconds after the direct
                    // enforce call in startEnforcing.
                    Thread.sleep(watchdogInterval);
                    enforce();
                } catch (InterruptedException e) {
                    break;
                } catch (Exception e) {
                    logger.error(ExceptionUtils.getStackTrace(e));
                }
            }
        });
        watchdogThread.start();
    }

    private boolean watchdogThreadIsRunning() {
        return watchdogThread != null && watchdogThread.isAlive();
    }

    private void stopWatchdogThread() {
        watchdogThread.interrupt();
        // Clearing the field lets a later start create a new thread even before the interrupted
        // one has exited.
        watchdogThread = null;
    }

    public List<LinuxCGroupProcess> getProcesses() {
        return processes;
    }

    public void addProcess(IProcess process) {
        // No duplicate check is made, so the same process added twice gives two entries and
        // removeProcess drops only the first.
        processes.add(new LinuxCGroupProcess(process));
    }

    public LinuxCGroupProcess getProcess(int id) {
        for (LinuxCGroupProcess process : getProcesses()) {
            if (process.getId() == id) return process;
        }
        return null;
    }

    public boolean hasProcess(int id) {
        return getProcess(id) != null;
    }

    public void removeProcess(int id) {
        for (LinuxCGroupProcess classifiedProcess : getProcesses()) {
            if (classifiedProcess.getId() == id) {
                // Stopping after the first match removes one entry per call.
                getProcesses().remove(classifiedProcess);
                break;
            }
        }
    }
}
