/*
 * Maps the architecture name the JVM reports to an architecture enum, and powers off or restarts
 * the machine. Both power actions first run the daemon's own Shutdown routine. On Windows they
 * then ask the Windows bridge and turn an error result into an exception. Elsewhere they spawn the
 * system command and wait for it to exit.
 */
package com.obvira.daemon.system;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.shutdown.Shutdown;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;

public class OperatingSystem {

    public static OperatingSystemArchitectureEnum getArchitecture() {
        // The map is rebuilt on every call and matched by exact string, so "amd64" gives x64,
        // "i686" gives x86, and any other name, such as "aarch64", gives null.
        Map<String, OperatingSystemArchitectureEnum> archMap = new HashMap<>();
        archMap.put("x86", OperatingSystemArchitectureEnum.x86);
        archMap.put("i386", OperatingSystemArchitectureEnum.x86);
        archMap.put("i486", OperatingSystemArchitectureEnum.x86);
        archMap.put("i586", OperatingSystemArchitectureEnum.x86);
        archMap.put("i686", OperatingSystemArchitectureEnum.x86);
        archMap.put("x86_64", OperatingSystemArchitectureEnum.x64);
        archMap.put("amd64", OperatingSystemArchitectureEnum.x64);
        if (!archMap.containsKey(SystemUtils.OS_ARCH)) return null;
        return archMap.get(SystemUtils.OS_ARCH);
    }

    public static void shutdown() throws Exception {
        // Shutdown.run comes before the operating system call, so it has already run even when the
        // bridge later reports an error.
        Shutdown.run();

        if (SystemUtils.IS_OS_WINDOWS) {
            WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().shutdownOperatingSystem());
            // The bridge's error message becomes the text of a plain Exception.
            if (result.isError()) throw new Exception(result.getErrorMessage());
        } else {
            ChildProcess childProcess = ChildProcesses.create();
            // The command runs with no arguments, and the method returns only after waitForExit
            // does.
            childProcess.spawn("shutdown", new String[0]);
            childProcess.waitForExit();
        }
    }

    public static void reboot() throws Exception {
        // Same order as shutdown: the daemon's own shutdown first, then the platform reboot.
        Shutdown.run();

        if (SystemUtils.IS_OS_WINDOWS) {
            WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().rebootOperatingSystem());
            if (result.isError()) throw new Exception(result.getErrorMessage());
        } else {
            ChildProcess childProcess = ChildProcesses.create();
            childProcess.spawn("reboot", new String[0]);
            childProcess.waitForExit();
        }
    }
}
