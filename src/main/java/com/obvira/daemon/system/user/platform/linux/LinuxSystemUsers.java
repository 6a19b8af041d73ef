package com.obvira.daemon.system.user.platform.linux;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.system.user.ISystemUser;
import com.obvira.daemon.system.user.ISystemUsers;
import com.obvira.daemon.system.user.SystemUserException;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Manages accounts with the shadow tools (useradd, chpasswd, usermod, userdel), so it needs root.
 */
public class LinuxSystemUsers implements ISystemUsers {

    @Override
    public ISystemUser get(String name) {
        return new LinuxSystemUser(name);
    }

    @Override
    public boolean exists(String name) throws Exception {
        return run("id", new String[] {"-u", name}, null).getExitCode() == 0;
    }

    @Override
    public void create(String name, String password) throws Exception {
        runOrThrow("useradd", new String[] {name}, null, "Could not create system user " + name);

        get(name).setPassword(password);
    }

    /**
     * Runs a command without a shell, so each argument reaches it unchanged. The input, if any, is
     * written to its standard input, which is then closed. Returns the exited process.
     */
    static ChildProcess run(String command, String[] arguments, String input) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        childProcess.setUseShell(false);
        childProcess.spawn(command, arguments);

        if (input != null) {
            try (OutputStream outputStream = childProcess.getApi(Process.class).getOutputStream()) {
                outputStream.write(input.getBytes(StandardCharsets.UTF_8));
            }
        }

        childProcess.waitForExit();

        return childProcess;
    }

    /**
     * Like run, but a nonzero exit throws, with the command's last output line appended.
     */
    static void runOrThrow(String command, String[] arguments, String input, String message) throws Exception {
        ChildProcess childProcess = run(command, arguments, input);

        if (childProcess.getExitCode() != 0) {
            List<OutputItem> output = childProcess.getIo().getOutputItems(1);
            throw new SystemUserException(output.isEmpty() ? message : message + ": " + output.get(0).getValue());
        }
    }
}
