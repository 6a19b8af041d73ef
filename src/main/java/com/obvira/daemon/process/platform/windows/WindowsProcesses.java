/*
 * Keeps a shared registry of WindowsProcess wrappers so that get hands back the same instance for
 * the same id. getAll builds fresh wrappers each time instead. Helpers stop or kill a batch of
 * processes and pick the Windows wrappers out of a mixed IProcess array.
 */
package com.obvira.daemon.process.platform.windows;

import com.obvira.daemon.platform.windows.process.WindowsPlatformProcess;
import com.obvira.daemon.platform.windows.process.WindowsPlatformProcesses;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.singleton.SingletonList;

import java.util.ArrayList;
import java.util.List;

public class WindowsProcesses {

    /**
     * Two entries count as equal only when both are WindowsProcess and their ids match.
     */
    private static final SingletonList<WindowsProcess> processes = new SingletonList<>() {
        @Override
        public boolean compare(Object candidate, Object other) {
            return candidate instanceof WindowsProcess
                && other instanceof WindowsProcess
                && ((WindowsProcess) candidate).getId() == ((WindowsProcess) other).getId();
        }
    };

    public static List<WindowsProcess> getAll() throws Exception {
        List<WindowsProcess> processes = new ArrayList<>();
        for (WindowsPlatformProcess windowsBridgeProcess : WindowsPlatformProcesses.getAll()) {
            // These wrappers are new objects that are not put in the shared registry, so they are
            // not the instances get returns for the same ids.
            processes.add(new WindowsProcess(windowsBridgeProcess.getId()));
        }
        return processes;
    }

    public static WindowsProcess get(int id) {
        // On a miss a wrapper is created and registered, so a later get with the same id returns
        // it; nothing in this class removes entries.
        WindowsProcess process = processes.find(_process -> (_process.getId() == id));
        if (process == null) {
            process = new WindowsProcess(id);
            processes.add(process);
        }
        return process;
    }

    public static boolean exists(int id) throws Exception {
        return WindowsPlatformProcesses.exists(id);
    }

    public static void stop(WindowsProcess[] processes) throws Exception {
        for (WindowsProcess process : processes) {
            // Processes are handled in array order, and the first one that throws ends the loop
            // and leaves the rest untouched.
            process.stop();
        }
    }

    public static void kill(WindowsProcess[] processes) throws Exception {
        for (WindowsProcess process : processes) {
            process.kill();
        }
    }

    public static WindowsProcess[] filter(IProcess[] processes) {
        List<WindowsProcess> filtered = new ArrayList<>();
        for (IProcess process : processes) {
            // Entries of other IProcess types are dropped, and an empty input gives an empty
            // array.
            if ((process instanceof WindowsProcess)) {
                filtered.add((WindowsProcess) process);
            }
        }
        return filtered.toArray(WindowsProcess[]::new);
    }
}
