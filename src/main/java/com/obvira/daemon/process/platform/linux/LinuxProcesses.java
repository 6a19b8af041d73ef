/*
 * Finds Linux processes through /proc and signals them with the kill command. A static cache keeps
 * one LinuxProcess per id, so getAll and get hand out the same object for the same id across
 * calls.
 */
package com.obvira.daemon.process.platform.linux;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LinuxProcesses
{

    private static volatile List<LinuxProcess> processes = new ArrayList<>();

    public static List<LinuxProcess> getAll()
    {
        List<LinuxProcess> processes = new ArrayList<>();

        // Each running process has a directory under /proc named by its numeric id; listFiles
        // returns null if /proc cannot be read, which gives an empty list.
        File[] files = new File("/proc").listFiles();

        if (files != null)
        {
            for (File file : files)
            {
                if (!file.isDirectory() || !StringUtils.isNumeric(file.getName()))
                {
                    continue;
                }

                // Goes through get, so a scan reuses cached objects and adds new ids to the cache.
                processes.add(get(Integer.parseInt(file.getName())));
            }
        }

        return processes;
    }

    /**
     * Synchronized so two threads asking for the same new id cannot both add an object for it; the
     * lookup is a linear scan of the cache.
     */
    public static synchronized LinuxProcess get(int id)
    {
        for (LinuxProcess process : processes)
        {
            if (process.getId() == id)
            {
                return process;
            }
        }

        LinuxProcess process = new LinuxProcess(id);
        processes.add(process);

        return process;
    }

    public static boolean exists(int id)
    {
        // An id counts as existing while /proc holds a directory for it.
        return new File("/proc/" + id).exists();
    }

    public static void stop(LinuxProcess[] processes) throws Exception
    {
        kill(processes, "TERM");
    }

    /**
     * Runs one kill command for all the processes, without a shell, and blocks until it exits; for
     * example, ids 12 and 34 with signal KILL run kill -KILL 12 34.
     */
    public static void kill(LinuxProcess[] processes, String signal) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        childProcess.setUseShell(false);

        List<String> args = new ArrayList<>();

        // Send the given signal to all processes
        args.add("-" + signal);

        for (LinuxProcess process : processes)
        {
            args.add(Long.toString(process.getId()));
        }

        childProcess.spawn("kill", args.toArray(new String[0]));
        childProcess.waitForExit();
    }

    /**
     * Keeps only the LinuxProcess entries, in their given order, and drops every other IProcess
     * type.
     */
    public static LinuxProcess[] filter(IProcess[] processes)
    {
        List<LinuxProcess> filtered = new ArrayList<>();

        for (IProcess process : processes)
        {
            if (process instanceof LinuxProcess)
            {
                filtered.add((LinuxProcess) process);
            }
        }

        return filtered.toArray(LinuxProcess[]::new);
    }

}
