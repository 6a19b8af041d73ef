/*
 * Finds the native bridge DLL and loads it once through JNA, then shares the resulting
 * IWindowsBridge proxy. Whether the bridge is installed, and installing it, go through the
 * dependency entry that matches the operating system's architecture.
 */
package com.obvira.daemon.platform.windows.bridge;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.dependency.Dependencies;
import com.obvira.daemon.dependency.Dependency;
import com.obvira.daemon.system.OperatingSystem;
import com.obvira.daemon.system.OperatingSystemArchitectureEnum;
import com.sun.jna.Native;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsBridge {

    private static IWindowsBridge instance;
    private static Logger logger = LoggerFactory.getLogger(WindowsBridge.class);

    public static File getDllFile(){
        // A path passed on the command line overrides the default
        // "WindowsBridge-<architecture>.dll" in the root directory.
        if (Application.args.windowsBridgePath != null){
            return new File(Application.args.windowsBridgePath);
        }

        return new File(String.format(
            FileSystem.getRootDirectory().getPath() + File.separator + "WindowsBridge-%s.dll",
            OperatingSystem.getArchitecture().toString()
        ));
    }

    /**
     * Synchronized so that concurrent first calls load the library only once. The DLL path is
     * resolved on that first load only, and later calls reuse the loaded proxy.
     */
    public static synchronized IWindowsBridge getInstance() {
        if (WindowsBridge.instance == null) {
            File dll = getDllFile();
            logger.info("Loading Windows bridge from " + dll.getPath());
            WindowsBridge.instance = Native.load(dll.getPath(), IWindowsBridge.class);
        }

        return WindowsBridge.instance;
    }

    public static boolean isInstalled() throws Exception {
        return getDependency().isInstalled();
    }

    public static void install() throws Exception {
        getDependency().getInstallManager().install();
    }

    private static Dependency getDependency(){
        // Every architecture other than x64 uses the 32-bit entry.
        return (
            OperatingSystem.getArchitecture() == OperatingSystemArchitectureEnum.x64
            ? Dependencies.get("WindowsBridge64")
            : Dependencies.get("WindowsBridge32")
        );
    }
}
