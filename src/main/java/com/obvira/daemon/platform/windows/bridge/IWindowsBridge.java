/*
 * Maps the functions of a native bridge library through JNA. The operations do not return their
 * value directly; they return a long result handle. Callers then check resultIsError, read
 * getResultErrorMessage or the getResultValueAs accessor that fits, and release the handle with
 * deleteResult. The two callback interfaces let native code push child-process output and exit
 * events back into Java.
 */
package com.obvira.daemon.platform.windows.bridge;

import com.sun.jna.Callback;
import com.sun.jna.Library;

public interface IWindowsBridge extends Library {
    /**
     * Receives one piece of output text together with the isError flag.
     */
    public interface IChildProcessOnOutputCallback extends Callback {
        void invoke(String val, boolean isError);
    }

    public interface IChildProcessOnExitCallback extends Callback {
        void invoke();
    }

    long getAllProcesses();

    long processExists(int processId);

    long killProcess(int processId);

    long getProcess(int processId);

    long getProcessChildren(int processId);

    /**
     * This is the only method that declares a checked exception.
     */
    long setProcessProcessorAffinity(int processId, long affinity) throws Exception;

    long getProcessPriority(int processId);

    long setProcessPriority(int processId, int priority);

    long getProcessResourceUsageCpuPercentage(int processId);

    long getProcessResourceUsageRamMb(int processId);

    /**
     * Takes the whole argument line as one string rather than an array.
     */
    long spawnChildProcess(String name, String arguments, String workingDirectory);

    long spawnChildProcessAsUser(String username, String password, String name, String arguments, String workingDirectory);

    long stopChildProcess(int processId);

    long killChildProcess(int processId);

    long getChildProcessChildren(int processId);

    long deleteChildProcess(int childProcessId);

    /**
     * JNA callbacks must stay strongly referenced on the Java side for as long as native code may
     * call them. If they do not, they can be garbage-collected.
     */
    long onChildProcessExit(int childProcessId, IChildProcessOnExitCallback callback);

    /**
     * Callbacks are removed by an int callbackId, while results are identified by long handles.
     */
    long removeChildProcessOnExitCallback(int childProcessId, int callbackId);

    long onChildProcessOutput(int childProcessId, IChildProcessOnOutputCallback callback);

    long removeChildProcessOnOutputCallback(int childProcessId, int callbackId);

    long childProcessSendInput(int childProcessId, String input);

    long childProcessHasExited(int childProcessId);

    long getChildProcessExitCode(int childProcessId);

    long operatingSystemUserExists(String username);

    long setOperatingSystemUserPassword(String username, String password);

    long setOperatingSystemUserHomeDirectory(String username, String homeDirectory);

    long deleteOperatingSystemUser(String username);

    long createOperatingSystemUser(String username, String password);

    long assignOperatingSystemUserPermissions(String username, String privileges);

    long shutdownOperatingSystem();

    long rebootOperatingSystem();

    long isRunningAsAdministrator();

    /**
     * Lets a handle be checked before any accessor reads it.
     */
    boolean resultExists(long resultId);

    void deleteResult(long resultId);

    boolean resultIsError(long resultId);

    String getResultErrorMessage(long resultId);

    String getResultValueAsString(long resultId);

    String getResultValueAsJson(long resultId);

    boolean getResultValueAsBoolean(long resultId);

    int getResultValueAsInteger(long resultId);

    long getResultValueAsLong(long resultId);

    double getResultValueAsDouble(long resultId);
}
