package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.system.OperatingSystem;
import com.obvira.daemon.system.OperatingSystemArchitectureEnum;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * The bridge DLL of one architecture, shipped in the daemon's jar as WindowsBridge-<architecture>.dll
 * and copied to where WindowsBridge.getDllFile() loads it from.
 */
public abstract class AbstractWindowsBridgeDependency extends AbstractDependency
{
    private final OperatingSystemArchitectureEnum architecture;

    protected AbstractWindowsBridgeDependency(OperatingSystemArchitectureEnum architecture)
    {
        this.architecture = architecture;
    }

    /**
     * A DLL already at that path (placed by hand, or given with the bridge path argument) is kept.
     */
    @Override
    public void install(IInstallerManagerProgressCallback onProgress) throws Exception
    {
        File dll = WindowsBridge.getDllFile();

        if (dll.exists()) {
            return;
        }

        String resource = "/WindowsBridge-" + architecture + ".dll";

        try (InputStream input = getClass().getResourceAsStream(resource)) {
            if (input == null) {
                throw new Exception("The Windows bridge " + resource + " is not bundled; place it at " + dll.getPath());
            }

            FileUtils.copyInputStreamToFile(input, dll);
        }
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback onProgress) throws Exception
    {
        FileUtils.delete(WindowsBridge.getDllFile());
    }

    @Override
    public boolean isAvailable()
    {
        return SystemUtils.IS_OS_WINDOWS && OperatingSystem.getArchitecture() == architecture;
    }

    /**
     * Only copies a file into the root directory. The elevation check itself goes through the
     * bridge, so it cannot run before the bridge is installed.
     */
    @Override
    public boolean requiresElevatedPermissions()
    {
        return false;
    }
}
