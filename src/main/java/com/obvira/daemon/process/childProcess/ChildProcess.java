package com.obvira.daemon.process.childProcess;

import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.ProcessResourceUsageResult;
import com.obvira.daemon.process.Processes;
import com.obvira.daemon.process.childProcess.crash.CrashManager;
import com.obvira.daemon.process.childProcess.io.Io;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.reference.References;
import com.obvira.daemon.process.childProcess.terminal.Terminal;
import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.DiskResourceLimit;
import com.obvira.daemon.process.resource.limit.RAMResourceLimit;
import com.obvira.daemon.shutdown.Shutdown;
import com.obvira.daemon.system.user.SystemUser;
import com.obvira.daemon.utilities.Os;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One spawned command together with its terminal, IO, references and crash reporting. Instances
 * are created and registered through ChildProcesses.create.
 */
public class ChildProcess implements AutoCloseable {
    private static Logger logger = LoggerFactory.getLogger(ChildProcess.class);
    private Terminal terminal;
    private References references;
    private CrashManager crashManager;
    private File workingDirectory;
    private Io io;
    private Map<String, String> environmentVariables = new HashMap<>();
    private IProcess process;
    private SystemUser systemUser;
    private boolean useShell = true;
    private boolean isSelfManaged = true;
    private boolean isTerminating = false;
    private boolean shouldReportCrashes = false;
    private boolean canInterrupt = true;
    /**
     * Set when the object is built, not when spawn runs.
     */
    private Time timeCreated = Time.now();

    /**
     * Constructor
     *
     * @throws Exception On error
     */
    public ChildProcess(Class<?> terminalClass) throws Exception {
        // Each helper is given this instance before any field beyond the defaults is set.
        this.terminal = new Terminal(this, terminalClass);
        this.references = new References(this);
        this.crashManager = new CrashManager(this);
        this.io = new Io(this);

        // Add environment variables
        if (Os.isWindows()) {
            // System.getenv matches names case-insensitively on Windows. The value is stored under
            // "PATH" and may be null.
            addEnvironmentVariable("PATH", System.getenv("path") );
        } else if (Os.isUnix()) {
            // The value is only copied when it is set, so no null value is stored on Unix.
            if (System.getenv("LD_LIBRARY_PATH") != null) {
                addEnvironmentVariable("LD_LIBRARY_PATH", System.getenv("LD_LIBRARY_PATH"));
            }
        }
    }

    /**
     * Spawn a child process without arguments
     * @param command Command
     */
    public void spawn(String command) throws Exception {
        spawn(command, new String[] {});
    }

    /**
     * Spawn a child process
     * @param command Command
     * @param arguments Command arguments
     * @throws Exception On error
     */
    public void spawn(String command, String[] arguments) throws Exception {
        List<String> spawnArguments = new ArrayList<>();

        // Use shell on *nix
        if (Os.isUnix()) {
            // Run with shell
            if (isUsingShell()) {
                // Run as system user
                if (hasSystemUser()) {
                    // -S makes sudo read a password from standard input instead of the terminal.
                    // -u selects the account to run as.
                    spawnArguments.add("sudo");
                    spawnArguments.add("-S");
                    spawnArguments.add("-u");
                    spawnArguments.add(systemUser.getName());
                }

                // sh -c takes one string, the command, and the shell passes the arguments to it
                // through "$@" unchanged. For example, "java" with ["-jar", "a b.jar"] runs java
                // with the two arguments -jar and "a b.jar". The command itself is shell syntax,
                // so without arguments it is passed exactly as given ("$@" after done or fi is an error).
                spawnArguments.add("/bin/sh");
                spawnArguments.add("-c");

                // Add command, then $0 and the arguments
                if (arguments.length == 0) {
                    spawnArguments.add(command);
                } else {
                    spawnArguments.add(command + " \"$@\"");
                    spawnArguments.add("sh");
                    Collections.addAll(spawnArguments, arguments);
                }

            }

            // Run without shell
            else {
                // Run as system user
                if (hasSystemUser()) {
                    spawnArguments.add("sudo");
                    spawnArguments.add("-S");
                    spawnArguments.add("-u");
                    spawnArguments.add(systemUser.getName());
                }

                // Without a shell, each argument reaches the program as a separate element.
                spawnArguments.add(command);
                Collections.addAll(spawnArguments, arguments);
            }
        }

        // Run directly on other systems
        else {
            // On other systems useShell and the system user have no effect.
            spawnArguments.add(command);
            spawnArguments.addAll(Arrays.asList(arguments));
        }

        // Spawn process
        try {
            // Subscribe to events
            getIo().onOutput(this::handleIoOutput);
            // Listeners are attached before the terminal spawns, so early output or an immediate
            // exit is not missed.
            getIo().onClose(this::handleIoClose);
            getTerminal().getInstance().onExit(this::handleExit);

            // Spawn terminal
            getTerminal().getInstance().spawn(spawnArguments.toArray(new String[0]));

            logger.info("Spawning child process " + Arrays.toString(spawnArguments.toArray()) + " with id " + getId());
        } catch (Exception exception) {
            // On failure only local references are dropped. The instance stays registered in
            // ChildProcesses.
            getReferences().removeAllLocal();
            throw exception;
        }

    }

    /**
     * Stop process.
     * @throws Exception On error
     */
    public void stop() throws Exception {
        // The checks run in this order, so a non-interruptible process reports that even while
        // terminating.
        if (!canInterrupt()) {
            throw new ChildProcessException("Can not interrupt child process");
        }

        if (isTerminating()) {
            throw new ChildProcessIsTerminatingException("Process is currently terminating");
        }

        if (!isRunning()) {
            throw new ChildProcessNotRunningException("Process is already not running any more");
        }

        // Set terminating
        setIsTerminating(true);

        // The flag is set before stopping, so handleExit sees it and skips crash reporting. It
        // stays true after a successful stop. It is reset on any failure so stop can be retried,
        // including when ProcessNotFoundException is swallowed.
        try {
            // Stop terminal
            getTerminal().getInstance().stop();

            // Wait for exit
            waitForExit();
        } catch (Exception exception) {
            // Set is not terminating
            setIsTerminating(false);

            // Ignore process not found exception
            if (!(exception instanceof ProcessNotFoundException)) {
                throw exception;
            }
        }
    }

    /**
     * Kill process
     * @throws Exception On error
     */
    public void kill() throws Exception {
        // Same path and preconditions as stop, with no stronger signal.
        stop();
    }

    /**
     * Get exit code
     * @return Result code
     * @throws Exception On error
     */
    public int getExitCode() throws Exception {
        return getTerminal().getInstance().getExitCode();
    }

    /**
     * Check if we are using a shell
     * @return Whether or not a shell is being used
     */
    public boolean isUsingShell() {
        return useShell;
    }

    /**
     * Set whether or not to use a shell
     * @param useShell Whether or not to use a shell
     */
    public void setUseShell(boolean useShell) {
        this.useShell = useShell;
    }

    /**
     * Get the process
     * @return IProcess
     */
    public IProcess getProcess() throws Exception {
        // Resolved once by pid and cached. Before spawn getId is null, and unboxing it for
        // Processes.get throws NullPointerException.
        if (process == null) {
            this.process = Processes.get(getId());
        }

        return process;
    }

    /**
     * Get children of this process
     */
    public List<IProcess> getChildren() throws Exception {
        return getProcess().getChildren();
    }

    /**
     * Get crash manager
     * @return CrashManager
     */
    public CrashManager getCrashManager() {
        return crashManager;
    }

    /**
     * Delete process. This should be called when you no longer need it. This will free up resources.
     */
    public void delete() throws Exception {
        // Check if it is running
        if (isRunning()) {
            // Deleting a running process is refused. Callers wait for exit first, as close does.
            throw new ProcessException("This child process is still running");
        }

        // Remove local references
        getReferences().removeAllLocal();

        // Remove from ChildProcesses
        ChildProcesses.delete(this);
    }

    /**
     * Called on process exit
     * @param callback Callback
     */
    public void onExit(com.obvira.daemon.process.childProcess.terminal.IOnExitCallback callback) {
        try {
            // Registration failures are logged, not thrown.
            getTerminal().getInstance().onExit(callback::invoke);
        } catch (Exception error) {
            logger.error(ExceptionUtils.getStackTrace(error));
        }
    }

    /**
     * Wait for process to exit.
     * @throws Exception On error
     */
    public void waitForExit() throws Exception {
        getTerminal().getInstance().waitForExit();
    }

    /**
     * Check if process is running
     * @return Whether or not it is running
     */
    public boolean isRunning() throws Exception {
        return getTerminal().getInstance().isRunning();
    }

    /**
     * Whether or not the process has exited
     * @return Whether or not it has exited
     * @throws Exception On error
     */
    public boolean hasExited() throws Exception {
        return getTerminal().getInstance().hasExited();
    }

    /**
     * Get id or null if it does not have one yet
     * @return Integer pid
     */
    public Integer getId() {
        try {
            // Any failure to read the id, such as before spawn, yields null instead of an
            // exception.
            return getTerminal().getInstance().getId();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Get IO
     * @return Io
     */
    public Io getIo() {
        return io;
    }

    /**
     * Get resource usage
     * @return Resource usage
     * @throws Exception On error
     */
    public ProcessResourceUsageResult getResourceUsage() throws Exception {
        return getProcess().getResourceUsage();
    }

    /**
     * Get API of class
     * @param api API type
     * @param <T> Generic API type
     * @return API
     * @throws Exception On error
     */
    public <T> T getApi(Class<T> api) throws Exception {
        return getTerminal().getInstance().getApi(api);
    }

    /**
     * Get terminal
     * @return Terminal
     */
    public Terminal getTerminal() {
        return terminal;
    }

    /**
     * Get references
     * @return References
     */
    public References getReferences() {
        return references;
    }

    /**
     * Whether or not the process is terminating
     * @return Whether or not the process is terminating
     */
    public boolean isTerminating() {
        return this.isTerminating;
    }

    /**
     * Set whether or not the process is terminating
     * @param isTerminating Boolean
     */
    private void setIsTerminating(boolean isTerminating) {
        this.isTerminating = isTerminating;
    }

    /**
     * Whether or not to report crashes
     * @return Whether or not to report crashes
     */
    public boolean shouldReportCrashes() {
        return shouldReportCrashes;
    }

    /**
     * Set whether or not this should report crashes
     * @param shouldReportCrashes Whether or not to report crashes
     */
    public void setShouldReportCrashes(boolean shouldReportCrashes) {
        this.shouldReportCrashes = shouldReportCrashes;
    }

    /**
     * Whether or not this process is self managed
     * @return Whether or not this process is self managed
     */
    public boolean isSelfManaged() {
        return this.isSelfManaged;
    }

    /**
     * Set whether or not this process is self managed
     * @param isSelfManaged Whether or not this process is self managed
     */
    public void setIsSelfManaged(boolean isSelfManaged) {
        this.isSelfManaged = isSelfManaged;
    }

    /**
     * Get working directory
     * @return Working directory
     */
    public File getWorkingDirectory() {
        return this.workingDirectory;
    }

    /**
     * Whether or not a working directory is set
     * @return Whether or not one is set
     */
    public Boolean hasWorkingDirectory() {
        return this.workingDirectory != null;
    }

    /**
     * Set the working directory
     * @param workingDirectory Working directory
     */
    public void setWorkingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    /**
     * Get environment variables
     * @return Environment variables
     */
    public Map<String, String> getEnvironmentVariables() {
        // Returns the live map, so callers can change it in place.
        return environmentVariables;
    }

    /**
     * Add environment variable
     * @param key Variable name
     * @param value Variable value
     */
    public void addEnvironmentVariable(String key, String value) {
        this.environmentVariables.put(key, value);
    }

    /**
     * Set environment variables
     * @param environmentVariables Environment variables
     */
    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        // Replaces the map reference. PATH or LD_LIBRARY_PATH added by the constructor is dropped
        // unless the new map contains it. Later additions write into the caller's map.
        this.environmentVariables = environmentVariables;
    }

    /**
     * Get system user
     * @return System user
     */
    public SystemUser getSystemUser() {
        return systemUser;
    }

    /**
     * Check if has system user
     * @return Whether or not it has a system user
     */
    public boolean hasSystemUser() {
        return systemUser != null;
    }

    /**
     * Set system user
     * @param systemUser System user
     */
    public void setSystemUser(SystemUser systemUser) {
        this.systemUser = systemUser;
    }

    /**
     * Check if we can interrupt the process
     * @return Whether or not we can interrupt the process
     */
    public boolean canInterrupt() {
        return canInterrupt;
    }

    /**
     * Set whether or not we can interrupt the process
     * @param canInterrupt Whether or not we can interrupt the process
     */
    public void setCanInterrupt(boolean canInterrupt) {
        this.canInterrupt = canInterrupt;
    }

    /**
     * Set CPU resource limit
     * @param cpu CPU resource limit
     * @throws Exception on error
     */
    public void setCPUResourceLimit(CPUResourceLimit cpu) throws Exception {
        getProcess().setCPUResourceLimit(cpu);
    }

    /**
     * Set RAM resource limit
     * @param ram RAM resource limit
     * @throws Exception on error
     */
    public void setRAMResourceLimit(RAMResourceLimit ram) throws Exception {
        getProcess().setRAMResourceLimit(ram);
    }

    /**
     * Set disk resource limit
     * @param disk Disk resource limit
     * @throws Exception on error
     */
    public void setDiskResourceLimit(DiskResourceLimit disk) throws Exception {
        getProcess().setDiskResourceLimit(disk);
    }

    /**
     * Get the time when this process was created
     * @return The time the process was created
     */
    public Time getTimeCreated() {
        return timeCreated;
    }

    /**
     * Check if two instances are the same
     * @param value Checked value
     * @return Whether or not they are the same
     */
    @Override
    public boolean equals(Object value) {
        if (!(value instanceof ChildProcess)) {
            return false;
        }

        // Equality is by pid, which is also how ChildProcesses.delete finds the entry to remove. An
        // instance without a pid equals only itself.
        return value == this || this.getId() != null && this.getId().equals(((ChildProcess) value).getId());
    }

    /**
     * Clean up. This will wait for the process to exit if it is still running, then delete it.
     * @throws Exception On error
     */
    @Override
    public void close() throws Exception {
        // Wait for exit if still running
        if (isRunning()) {
            waitForExit();
        }

        // Delete
        delete();
    }

    /**
     * Handle exit. Will report crash and delete process if it is self managed.
     */
    private void handleExit() {
        try {
            // Log
            logger.info("Child process " + getId() + " has exited with code " + getExitCode());

            // Create join hook
            List<Thread> cleanupThreads = new ArrayList();

            // Destroy resource limits
            // Resource limits are torn down before references are removed.
            getProcess().destroyResourceLimits();

            // Remove local references
            getReferences().removeAllLocal();

            // Report crash
            if (shouldReportCrashes() && !isTerminating() && !Shutdown.isShuttingDown()) {
                // Run crash reporter in own thread
                Thread crashManagerThread = new Thread(() -> {
                    try {
                        crashManager.queueReport(crashManager.createReport());
                    } catch (Exception error) {
                        logger.error(error.getMessage());
                    }
                });
                // The report is built off the exit handler's thread. It is only awaited when this
                // instance deletes itself.
                crashManagerThread.start();

                // Add to cleanup threads
                cleanupThreads.add(crashManagerThread);
            }

            // If it is self managed, automatically delete process
            if (isSelfManaged()) {
                // Join all threads
                for (Thread thread : cleanupThreads) {
                    // Joining keeps the process registered until its crash report has been queued.
                    thread.join();
                }

                // Delete process
                delete();
            }

        } catch (Exception error) {
            // Every failure is logged, so the exit handler never throws back into the terminal.
            logger.error(ExceptionUtils.getStackTrace(error));
        }
    }

    /**
     * Handle IO output
     * @param item OutputItem
     */
    private void handleIoOutput(OutputItem item) {
        // Call each listener
        getIo().getListeners().forEach(listener -> {
            // Each listener is isolated, so one throwing does not stop the rest from being called.
            try {
                listener.onOutput(item);
            } catch (Exception error) {
                logger.error(ExceptionUtils.getStackTrace(error));
            }
        });
    }

    /**
     * Handle IO close
     */
    private void handleIoClose() {
        // Call each listener
        getIo().getListeners().forEach(listener -> {
            try {
                listener.onClose();
            } catch (Exception error) {
                logger.error(ExceptionUtils.getStackTrace(error));
            }
        });
    }
}
