package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.DependencyAnnotation;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.dependency.install.InstallerManagerProgress;

import org.apache.commons.lang3.SystemUtils;

/**
 * What process resource usage is read with on Linux. LinuxProcess reads it from /proc, which every
 * Linux has, so there is no package to install: installing only completes and gets listed.
 */
@DependencyAnnotation(name = "LinuxProcessUsage")
public class LinuxProcessUsageDependency extends AbstractDependency
{
    @Override
    public void install(IInstallerManagerProgressCallback onProgress) throws Exception
    {
        onProgress.invoke(new InstallerManagerProgress(100, "/proc needs no package"));
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback onProgress) throws Exception
    {
        onProgress.invoke(new InstallerManagerProgress(100, null));
    }

    @Override
    public boolean isAvailable()
    {
        return SystemUtils.IS_OS_LINUX;
    }

    @Override
    public boolean requiresElevatedPermissions()
    {
        return false;
    }
}
