/*
 * Holds every child process object made by create in one static list. get and exists scan it in
 * order for a matching id, and WindowsPlatformChildProcess.delete removes entries. getAll returns
 * the list itself, so changes made through it change the registry.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

import java.util.ArrayList;
import java.util.List;

public class WindowsPlatformChildProcesses
{
    private static List<WindowsPlatformChildProcess> childProcesses = new ArrayList<>();

    public static List<WindowsPlatformChildProcess> getAll()
    {
        return childProcesses;
    }

    public static WindowsPlatformChildProcess get(int id)
    {
        // A registered process that has not been spawned has no id and matches no id.
        for (WindowsPlatformChildProcess childProcess : getAll()) {
            if (Integer.valueOf(id).equals(childProcess.getId())) {
                return childProcess;
            }
        }

        return null;
    }

    public static boolean exists(int id)
    {
        for (WindowsPlatformChildProcess childProcess : getAll()) {
            if (Integer.valueOf(id).equals(childProcess.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * The new object is registered before spawn, so until then get and exists cannot find it.
     */
    public static WindowsPlatformChildProcess create()
    {
        WindowsPlatformChildProcess childProcess = new WindowsPlatformChildProcess();
        childProcesses.add(childProcess);
        return childProcess;
    }
}
