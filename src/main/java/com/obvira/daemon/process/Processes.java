package com.obvira.daemon.process;

import com.obvira.daemon.exception.InvalidArgumentException;
import com.obvira.daemon.process.platform.linux.LinuxProcess;
import com.obvira.daemon.process.platform.linux.LinuxProcesses;
import com.obvira.daemon.process.platform.windows.WindowsProcesses;
import com.obvira.daemon.system.UnsupportedOperatingSystemException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;

/**
 * Static entry points that pick the Linux or Windows implementation from the current operating
 * system.
 */
public class Processes {
    /**
     * Get a list of all processes
     * @return List of processes
     */
    public static List<IProcess> getAll() throws Exception {
        List<IProcess> result = new ArrayList();

        // Add processes of the current platform
        result.addAll(SystemUtils.IS_OS_LINUX ? LinuxProcesses.getAll() : WindowsProcesses.getAll());

        return result;
    }

    /**
     * Get a process by its pid
     * @param pid PID of the process
     * @return Process
     * @throws Exception if the process does not exist
     */
    public static IProcess get(int pid) throws Exception {
        // Processes on Linux
        if (SystemUtils.IS_OS_LINUX) {
            return LinuxProcesses.get(pid);
        } else {
            return WindowsProcesses.get(pid);
        }
    }

    /**
     * Check if a process exists
     * @param pid PID of the process
     * @return Whether or not the process exists
     * @throws Exception On error
     */
    public static boolean exists(int pid) throws Exception {
        // Check if process exists on Linux
        if (SystemUtils.IS_OS_LINUX) {
            return LinuxProcesses.exists(pid);
        } else if (SystemUtils.IS_OS_WINDOWS) {
            return WindowsProcesses.exists(pid);
        } else {
            throw new UnsupportedOperatingSystemException();
        }
    }

    /**
     * Stop processes
     * @param processes Processes to stop
     * @throws Exception On error
     */
    public static void stop(IProcess[] processes) throws Exception {
        // An empty array is rejected. A null array throws NullPointerException on the length read.
        if (processes.length < 1) {
            throw new InvalidArgumentException("No processes given");
        }

        // On a system that is neither Windows nor Linux, this returns without stopping anything.
        if (SystemUtils.IS_OS_WINDOWS) {
            WindowsProcesses.stop(WindowsProcesses.filter(processes));
        } else if (SystemUtils.IS_OS_LINUX) {
            LinuxProcesses.stop(LinuxProcesses.filter(processes));
        }
    }

    /**
     * Kill processes aggressively
     * @param processes Processes to kill
     * @throws Exception On error
     */
    public static void kill(IProcess[] processes) throws Exception {
        if (processes.length < 1) {
            throw new InvalidArgumentException("No processes given");
        }

        if (SystemUtils.IS_OS_WINDOWS) {
            WindowsProcesses.kill(WindowsProcesses.filter(processes));
        } else if (SystemUtils.IS_OS_LINUX) {
            // Signal 9 is SIGKILL, which the target cannot catch or ignore.
            kill(LinuxProcesses.filter(processes), "9");
        }
    }

    public static void kill(LinuxProcess[] processes, String signal) throws Exception {
        LinuxProcesses.kill(processes, signal);
    }

    /**
     * Check if process is self
     * @param process Process to check
     * @return Whether or not it is self
     */
    public static boolean processIsSelf(IProcess process) {
        return ProcessHandle.current().pid() == process.getId();
    }
}
