package com.obvira.daemon.process.resource.limit;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessNotFoundException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractResourceLimitEnforcementManager implements IResourceLimitEnforcementManager {

    private static final Logger logger = LoggerFactory.getLogger(AbstractResourceLimitEnforcementManager.class);

    private IProcess process;

    private Thread thread;

    private volatile boolean running = false;

    /**
     * Pause between enforcement passes, in milliseconds (30 s).
     */
    private int interval = 30_000;

    public AbstractResourceLimitEnforcementManager(IProcess process) {
        this.process = process;
    }

    @Override
    public void enforce() throws Exception {
        this.process.enforceResourceLimits();
    }

    /**
     * Throws if already running. Each start creates a new worker thread.
     */
    @Override
    public synchronized void start() {
        if (this.isRunning()) throw new ResourceLimitException("Enforcement manage is already running");

        // The worker enforces once straight away, then every interval. An interrupt during the
        // sleep ends the loop quietly.
        this.thread = new Thread(() -> {
            try {
                while (true) {
                    this.enforce();
                    Thread.sleep(this.getInterval());
                }
            } catch (InterruptedException ignored) {
            } catch (ProcessNotFoundException ignored) {
                // The process is gone, so the manager stops itself, unless a stop call came first.
                // The interrupt lands on this same thread after the loop has already been left.
                synchronized (this) {
                    if (this.isRunning()) this.stop();
                }
            } catch (Exception e) {
                logger.error(ExceptionUtils.getStackTrace(e));

                // The worker has ended, so the manager stops too, and a later start runs again.
                synchronized (this) {
                    if (this.isRunning()) this.stop();
                }
            }
        });
        // Set before the worker runs, so a worker that stops at once finds the manager running.
        this.setIsRunning(true);

        this.thread.start();
    }

    @Override
    public synchronized void stop() {
        if (!this.isRunning()) throw new ResourceLimitException("Enforcement manager is not running");

        this.thread.interrupt();
        this.setIsRunning(false);
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    public void setIsRunning(boolean isRunning) {
        this.running = isRunning;
    }

    public int getInterval() {
        return this.interval;
    }
}
