/*
 * Installs or uninstalls one package by name. Each call reads os-release again to find the
 * distribution. It then hands the work to a per-distribution installer built around this package.
 */
package com.obvira.daemon.platform.linux.packages;

import com.obvira.daemon.platform.linux.LinuxDistroEnum;
import com.obvira.daemon.platform.linux.LinuxPlatform;
import com.obvira.daemon.platform.linux.packages.distro.Debian;
import com.obvira.daemon.platform.linux.packages.distro.IDistro;
import com.obvira.daemon.platform.linux.packages.distro.RHEL;

/**
 * A package of the distribution's package manager, by name.
 */
public class LinuxPackage {

    private String name;

    public LinuxPackage(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void install() throws Exception {
        getDistro().install();
    }

    public void uninstall() throws Exception {
        getDistro().uninstall();
    }

    /**
     * yum on CentOS and RHEL, apt-get on Debian and Ubuntu.
     */
    private IDistro getDistro() throws Exception {
        LinuxDistroEnum distro = LinuxPlatform.getRelease().getDistro();

        if (distro == LinuxDistroEnum.centos || distro == LinuxDistroEnum.rhel) {
            return new RHEL(this);
        }

        // Only debian and ubuntu reach this line, because getRelease throws for any distribution
        // outside the four enum values.
        return new Debian(this);
    }
}
