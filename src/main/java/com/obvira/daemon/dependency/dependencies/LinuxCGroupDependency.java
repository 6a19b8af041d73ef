/*
 * Installs and removes the cgroup tooling package for the host's Linux distribution, choosing the
 * package name from the distro reported by LinuxPlatform.getRelease(). The Red Hat family (centos,
 * rhel) uses libcgroup and the Debian family (ubuntu, debian) uses cgroup-tools. Any other distro
 * makes install throw, while uninstall does nothing for it.
 */
package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.DependencyAnnotation;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.platform.linux.LinuxDistroEnum;
import com.obvira.daemon.platform.linux.LinuxPlatform;
import com.obvira.daemon.platform.linux.LinuxPlatformRelease;
import com.obvira.daemon.platform.linux.packages.LinuxPackages;

import org.apache.commons.lang3.SystemUtils;

@DependencyAnnotation(name = "LinuxCGroups")
public class LinuxCGroupDependency extends AbstractDependency
{
    @Override
    public void install(IInstallerManagerProgressCallback onProgress) throws Exception
    {
        LinuxPlatformRelease release = LinuxPlatform.getRelease();

        if(release.getDistro() == LinuxDistroEnum.centos || release.getDistro() == LinuxDistroEnum.rhel)
            LinuxPackages.get("libcgroup").install();
        else if(release.getDistro() == LinuxDistroEnum.ubuntu || release.getDistro() == LinuxDistroEnum.debian)
            LinuxPackages.get("cgroup-tools").install();
        else
            throw new Exception("Linux distro " + release.getDistro() + " is not supported");
    }

    @Override
    public void uninstall(IInstallerManagerProgressCallback onProgress) throws Exception
    {
        LinuxPlatformRelease release = LinuxPlatform.getRelease();

        // Unlike install, an unknown distro falls through here without an exception, so uninstall
        // never fails because of the distro.
        if(release.getDistro() == LinuxDistroEnum.centos || release.getDistro() == LinuxDistroEnum.rhel)
            LinuxPackages.get("libcgroup").uninstall();
        else if(release.getDistro() == LinuxDistroEnum.ubuntu || release.getDistro() == LinuxDistroEnum.debian)
            LinuxPackages.get("cgroup-tools").uninstall();
    }

    @Override
    public boolean isAvailable()
    {
        // Only the OS family is checked, not the distro, so this can report the dependency as
        // available on a distro that install will reject.
        return SystemUtils.IS_OS_LINUX;
    }
}
