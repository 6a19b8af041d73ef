package com.obvira.daemon.platform.windows.process;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A running process as the bridge sees it. Name, file name, arguments and working directory are
 * read once through the data layer (or set by WindowsPlatformProcesses.getAll); the rest asks the
 * bridge on every call.
 */
public class WindowsPlatformProcess
{
    private final int id;

    /**
     * Built before the constructor assigns id; the data layer reads the id only when a value is
     * requested.
     */
    public DataLayer dataLayer = new DataLayer(this);

    public WindowsPlatformProcess(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public String getName() throws Exception
    {
        return (String) dataLayer.getValue("name");
    }

    public String getFileName() throws Exception
    {
        return (String) dataLayer.getValue("fileName");
    }

    public String[] getArguments() throws Exception
    {
        return (String[]) dataLayer.getValue("arguments");
    }

    public File getWorkingDirectory() throws Exception
    {
        return (File) dataLayer.getValue("workingDirectory");
    }

    /**
     * The bridge returns child ids as strings; each maps to the shared cached process object.
     */
    public List<WindowsPlatformProcess> getChildren()
    {
        WindowsBridgeResult result = getResult(WindowsBridge.getInstance().getProcessChildren(id));
        List<WindowsPlatformProcess> processes = new ArrayList<>();

        try {
            for (String childId : result.getResultValueAsList()) {
                processes.add(WindowsPlatformProcesses.get(Integer.parseInt(childId)));
            }
        } finally {
            result.delete();
        }

        return processes;
    }

    public void kill()
    {
        getResult(WindowsBridge.getInstance().killProcess(id)).delete();
    }

    public WindowsPlatformResourceProcessUsage getResourceUsage()
    {
        WindowsBridgeResult cpuResult = getResult(WindowsBridge.getInstance().getProcessResourceUsageCpuPercentage(id));
        double cpuPercentage;

        try {
            cpuPercentage = cpuResult.getResultValueAsDouble();
        } finally {
            cpuResult.delete();
        }

        WindowsBridgeResult ramResult = getResult(WindowsBridge.getInstance().getProcessResourceUsageRamMb(id));

        try {
            return new WindowsPlatformResourceProcessUsage(cpuPercentage, ramResult.getResultValueAsLong());
        } finally {
            ramResult.delete();
        }
    }

    /**
     * The affinity is a bit mask: bit n set lets the process run on logical processor n.
     */
    public void setProcessorAffinity(long affinity) throws Exception
    {
        getResult(WindowsBridge.getInstance().setProcessProcessorAffinity(id, affinity)).delete();
    }

    /**
     * Takes a Windows priority class, as WindowsPlatformProcessPriorityHelper gives it.
     */
    public void setPriority(int priority)
    {
        getResult(WindowsBridge.getInstance().setProcessPriority(id, priority)).delete();
    }

    /**
     * An error result is deleted and thrown with the bridge's message. Otherwise the caller reads
     * the result and deletes it.
     */
    private static WindowsBridgeResult getResult(long resultId)
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(resultId);

        if (result.isError()) {
            String message = result.getErrorMessage();
            result.delete();
            throw new WindowsPlatformProcessException(message);
        }

        return result;
    }
}
