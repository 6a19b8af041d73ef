package com.obvira.daemon.platform.linux.packages.distro;

/**
 * Installs and removes one package through a distribution's package manager.
 */
public interface IDistro {
    void install() throws Exception;

    void uninstall() throws Exception;
}
