package com.obvira.daemon.process.childProcess;

import com.obvira.daemon.process.childProcess.terminal.generic.Generic;
import com.obvira.daemon.process.childProcess.terminal.windows.Windows;
import com.obvira.daemon.utilities.Os;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static registry of every ChildProcess created here, whether spawned or not.
 */
public class ChildProcesses {
    /**
     * Iteration sees a snapshot, so delete from an exit handler during loops such as stopAll does
     * not throw ConcurrentModificationException.
     */
    private static List<ChildProcess> processes = new CopyOnWriteArrayList();

    /**
     * Get all processes
     * @return Processes
     */
    public static List<ChildProcess> getAll() {
        return processes;
    }

    /**
     * Get running processes.
     * @return Processes
     */
    public static List<ChildProcess> getRunning() throws Exception {
        List<ChildProcess> runningProcesses = new ArrayList();

        for (ChildProcess process : getAll()) {
            // Terminating processes count as not running even before they exit.
            if (!(process.hasExited() || process.isTerminating())) {
                runningProcesses.add(process);
            }
        }

        return runningProcesses;
    }

    /**
     * Stop all processes
     * @throws Exception On error
     */
    public static void stopAll() throws Exception {
        for (ChildProcess childProcess : getAll()) {
            // Terminating processes are skipped because stop would throw for them.
            if (childProcess.isRunning() && !childProcess.isTerminating()) {
                childProcess.stop();
            }
        }
    }

    /**
     * Create child process, with the Windows terminal on Windows
     * @return Child process
     * @throws Exception On error
     */
    public static ChildProcess create() throws Exception {
        return create(Os.isWindows() ? Windows.class : Generic.class);
    }

    /**
     * Create child process with a terminal implementation
     * @return Child process
     * @throws Exception On error
     */
    public static ChildProcess create(Class<?> terminalClass) throws Exception {
        ChildProcess process = new ChildProcess(terminalClass);

        // Add
        processes.add(process);

        return process;
    }

    /**
     * Get by pid
     * @param pid PID
     * @return ChildProcess
     */
    public static ChildProcess get(int pid) throws Exception {
        if (!ChildProcesses.exists(pid)) {
            throw new Exception("Process with pid " + pid + " does not exist");
        }

        for (ChildProcess process : getAll()) {
            // Processes that have not been spawned yet have no id
            Integer processId = process.getId();
            // The null check must come first, because the comparison unboxes processId.
            if (processId != null && processId == pid) {
                return process;
            }
        }

        // Reached if the matching process was deleted between the exists scan and this scan.
        throw new Exception("Could not get childProcess");
    }

    /**
     * Check if it exists
     * @param pid PID
     * @return If it exists
     * @throws Exception On error
     */
    public static boolean exists(int pid) throws Exception {
        for (ChildProcess process : getAll()) {
            Integer processId = process.getId();
            if (processId != null && processId == pid) {
                return true;
            }
        }

        return false;
    }

    /**
     * Delete process
     * @param childProcess Process to delete
     */
    public static void delete(ChildProcess childProcess) {
        // Matches by pid through ChildProcess.equals.
        processes.remove(childProcess);
    }
}
