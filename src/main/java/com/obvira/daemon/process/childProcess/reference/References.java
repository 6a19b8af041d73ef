package com.obvira.daemon.process.childProcess.reference;

import com.obvira.daemon.process.childProcess.ChildProcess;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Objects held on behalf of one child process while it lives. Local references are dropped once
 * the process has exited, failed to spawn or is deleted.
 */
public class References
{
    private ChildProcess childProcess;
    private List<Object> local = new CopyOnWriteArrayList<>();

    public References(ChildProcess childProcess)
    {
        this.childProcess = childProcess;
    }

    public void removeAllLocal()
    {
        this.local.clear();
    }
}
