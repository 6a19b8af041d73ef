package com.obvira.daemon.process.childProcess.terminal.windows;

import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcess;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcessUser;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcesses;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.AbstractTerminal;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Terminal that runs the command through cmd.exe, using WindowsPlatformChildProcess.
 */
public class Windows extends AbstractTerminal implements ITerminal
{

    private ChildProcess childProcess;

    private WindowsPlatformChildProcess windowsChildProcess;

    private IIo io;

    public Windows(ChildProcess childProcess) throws IOException
    {
        this.childProcess = childProcess;

        this.io = new Io(this.childProcess);
    }

    @Override
    public void spawn(String[] inputArgs) throws Exception
    {
        // inputArgs needs at least one element, otherwise this throws. For ["java", "-jar",
        // "x.jar"], executable is "java" and args is ["-jar", "x.jar"].
        String executable = inputArgs[0];
        String[] args = inputArgs.length > 1
                ? Arrays.copyOfRange(inputArgs, 1, inputArgs.length)
                : new String[0]
        ;

        // Created before listen and listenForExit, because both attach to this object.
        windowsChildProcess = WindowsPlatformChildProcesses.create();

        if (childProcess.hasSystemUser())
        {
            windowsChildProcess.setUser(new WindowsPlatformChildProcessUser(childProcess.getSystemUser()));
        }
        if (childProcess.hasWorkingDirectory())
        {
            windowsChildProcess.setWorkingDirectory(childProcess.getWorkingDirectory());
        }

        // Start io listener & on exit listener first so we don't miss anything
        getIo().listen();
        listenForExit();

        // For the example above, the command is: cmd.exe /d /s /c java -jar x.jar
        windowsChildProcess.spawn(
                // Create new command terminal with cmd
                "C:\\Windows\\System32\\cmd.exe",
                // The /d switch is used to disable autorun commands on systems.
                // /s changes how quotes around the command string are handled.
                // /c runs the given command and then terminates
                ArrayUtils.addAll(
                        new String[]{"/d", "/s", "/c", executable},
                        args
                )
        );
    }

    @Override
    public boolean hasExited()
    {
        // Before spawn there is no platform process: this and isRunning answer false, the other
        // getters throw NullPointerException.
        return windowsChildProcess != null && windowsChildProcess.hasExited();
    }

    @Override
    public void stop() throws Exception
    {
        // The Windows io destroy does nothing, so stopping relies on the platform process alone.
        getIo().destroy();

        windowsChildProcess.stop();
    }

    @Override
    public int getExitCode() throws Exception
    {
        return windowsChildProcess.getExitCode();
    }

    @Override
    public boolean isRunning()
    {
        return windowsChildProcess != null && !windowsChildProcess.hasExited();
    }

    @Override
    public int getId()
    {
        return windowsChildProcess.getId();
    }

    @Override
    public IIo getIo()
    {
        return this.io;
    }

    @Override
    public <T> T getApi(Class<T> type)
    {
        return type.cast(this.windowsChildProcess);
    }

    private void listenForExit()
    {
        windowsChildProcess.onExit(this::handleExit);
    }
}
