/*
 * Drives one child process through the Windows bridge and tracks its exit. A caller sets the user
 * and working directory, then calls spawn, which stores the id the bridge returns, and every later
 * operation sends that id to the bridge. spawn starts two threads: one runs the IO listener, and
 * the other registers an exit callback with the bridge and blocks until it fires. When it fires,
 * that thread sets the exited flag, runs the onExit callbacks in order of registration and
 * unregisters. Each bridge result is deleted after it has been read.
 */
package com.obvira.daemon.platform.windows.process.childProcess;

import com.obvira.daemon.platform.windows.bridge.IWindowsBridge;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.WindowsBridgeException;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.platform.windows.process.WindowsPlatformProcess;
import com.obvira.daemon.platform.windows.process.WindowsPlatformProcesses;
import com.obvira.daemon.platform.windows.process.childProcess.io.WindowsPlatformChildProcessIo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsPlatformChildProcess
{
    /**
     * Failures on the two threads that spawn starts are logged here, since they cannot reach
     * spawn's caller.
     */
    private static Logger logger = LoggerFactory.getLogger(WindowsPlatformChildProcess.class);

    private Integer id;

    /**
     * Only set after a successful spawn. Before that it is null, and a caller that unboxes it
     * throws NullPointerException.
     */
    public Integer getId()
    {
        return id;
    }

    private void setId(int id)
    {
        this.id = id;
    }

    /**
     * The IO object is created with this object, before spawn; spawn starts its listener, and the
     * first exit callback destroys it.
     */
    private WindowsPlatformChildProcessIo io = new WindowsPlatformChildProcessIo(this);

    public void spawn(String executable, String[] args) throws Exception
    {
        WindowsPlatformChildProcessUser user = getUser();
        WindowsBridgeResult result;
        // Run as the configured user only when a password is available for it
        if (user != null && user.getSystemUser().hasStoredPassword()) {
            // Arguments are joined into one command line that keeps their split. For example,
            // {"-map", "de dust"} becomes -map "de dust".
            result = WindowsBridgeResults.get(WindowsBridge.getInstance().spawnChildProcessAsUser(user.getSystemUser().getName(), user.getSystemUser().getStoredPassword(), executable, joinArguments(args), getWorkingDirectory().getPath()));
        } else {
            result = WindowsBridgeResults.get(WindowsBridge.getInstance().spawnChildProcess(executable, joinArguments(args), getWorkingDirectory().getPath()));
        }

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }

            // The id must be set before the exit thread starts, because listenForExit sends
            // getId() to the bridge.
            setId(result.getResultValueAsInteger());

            // This callback is added before the exit thread starts, so destroying the IO comes
            // ahead of any callback added after spawn, such as the one from waitForExit.
            onExit(() -> getIo().destroy());

            // spawn returns without waiting for either thread.
            new Thread(() -> {
                try {
                    getIo().listen();
                } catch (Exception e) {
                    logger.error(ExceptionUtils.getStackTrace(e));
                }
            }).start();

            new Thread(() -> {
                try {
                    listenForExit();
                } catch (Exception e) {
                    logger.error(ExceptionUtils.getStackTrace(e));
                }
            }).start();
        } finally {
            // This runs even when the error check throws, so a failed spawn still frees the
            // result.
            result.delete();
        }
    }

    /**
     * Quotes an argument that is empty or holds a space, tab or quote, escaping its quotes and the
     * backslashes before them, so the command line splits back into the same arguments.
     */
    private static String joinArguments(String[] args)
    {
        List<String> arguments = new ArrayList<>();

        for (String arg : args) {
            // Arguments without a space, tab or quote are left bare, since backslashes only matter
            // before a quote. For example, a"b becomes "a\"b", and C:\my dir\ becomes "C:\my
            // dir\\" so that its closing quote is not escaped; an empty argument becomes "".
            arguments.add(!arg.isEmpty() && !arg.matches("(?s).*[ \t\"].*") ? arg
                : "\"" + arg.replaceAll("(\\\\*)\"", "$1$1\\\\\"").replaceAll("(\\\\+)$", "$1$1") + "\"");
        }

        return String.join(" ", arguments);
    }

    /**
     * Like kill, getExitCode and delete, this turns a bridge error into a
     * WindowsPlatformChildProcessException and frees the result either way.
     */
    public void stop() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().stopChildProcess(getId()));

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    public void kill() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().killChildProcess(getId()));

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    public int getExitCode() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getChildProcessExitCode(getId()));

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }

            return result.getResultValueAsInteger();
        } finally {
            result.delete();
        }
    }

    public void delete() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().deleteChildProcess(getId()));

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }

            // The object leaves the shared registry only after the bridge deletion succeeds; on an
            // error it stays listed.
            WindowsPlatformChildProcesses.getAll().remove(this);
        } finally {
            result.delete();
        }
    }

    public WindowsPlatformChildProcessIo getIo()
    {
        return io;
    }

    public void waitForExit() throws Exception
    {
        // One exit notification counts the latch down and releases the waiting caller.
        CountDownLatch latch = new CountDownLatch(1);

        onExit(latch::countDown);

        latch.await();
    }

    public void sendInput(String input) throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().childProcessSendInput(getId(), input));

        try {
            if (result.isError()) {
                throw new WindowsBridgeException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }
    }

    // onExit //

    private IWindowsBridge.IChildProcessOnExitCallback onExitListenerCallback;

    /**
     * A copy-on-write list lets waitForExit add callbacks from other threads while the exit thread
     * iterates, and that iteration sees the list as it was when it began.
     */
    private List<IWindowsPlatformChildProcessOnExitCallback> onExitCallbacks = new CopyOnWriteArrayList<>();

    public void onExit(IWindowsPlatformChildProcessOnExitCallback callback)
    {
        onExitCallbacks.add(callback);
    }

    private boolean hasExited = false;

    public boolean hasExited()
    {
        return hasExited;
    }

    private void setHasExited(boolean hasExited)
    {
        this.hasExited = hasExited;
    }

    private boolean isListeningForExit = false;

    private void listenForExit() throws Exception
    {
        // spawn starts this once per spawn, so spawning the same object twice makes the second
        // exit thread throw here, which is only logged.
        if (isListeningForExit) {
            throw new WindowsPlatformChildProcessException("Already listening for exit");
        }

        isListeningForExit = true;

        CountDownLatch latch = new CountDownLatch(1);

        // The flag is set before the callbacks run so that they see hasExited() as true, and the
        // latch is released last.
        onExitListenerCallback = () -> {
            setHasExited(true);
            onExitCallbacks.forEach(IWindowsPlatformChildProcessOnExitCallback::invoke);
            latch.countDown();
        };

        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().onChildProcessExit(getId(), onExitListenerCallback));

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }
        } finally {
            result.delete();
        }

        // This blocks the exit thread until the bridge reports the exit, then unregisters the
        // callback; that removal result is freed without an error check.
        latch.await();

        WindowsBridgeResults.get(WindowsBridge.getInstance().removeChildProcessOnExitCallback(getId(), id)).delete();
    }

    public List<WindowsPlatformProcess> getChildren() throws Exception
    {
        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().getChildProcessChildren(this.id));

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }

            List<WindowsPlatformProcess> processes = new ArrayList<>();

            // The bridge returns child ids as strings. Each is parsed and resolved through
            // WindowsPlatformProcesses.get, so a child seen twice is the same object, and a
            // non-numeric id throws NumberFormatException.
            for (String childId : result.getResultValueAsList()) {
                processes.add(WindowsPlatformProcesses.get(Integer.parseInt(childId)));
            }

            return processes;
        } finally {
            result.delete();
        }
    }

    public WindowsPlatformChildProcessUser getUser()
    {
        return user;
    }

    public void setUser(WindowsPlatformChildProcessUser user)
    {
        this.user = user;
    }

    /**
     * When the user is null, or its system user has no stored password, spawn uses the plain call
     * without a user.
     */
    private WindowsPlatformChildProcessUser user;

    public File getWorkingDirectory()
    {
        return workingDirectory;
    }

    public void setWorkingDirectory(File directory)
    {
        workingDirectory = directory;
    }

    /**
     * This default is used when setWorkingDirectory is never called, and its path goes to both
     * spawn calls.
     */
    private File workingDirectory = new File("C:\\");
}
