/*
 * Receives each progress report that an install or uninstall sends.
 */
package com.obvira.daemon.dependency.install;

public interface IInstallerManagerProgressCallback {
    void invoke(InstallerManagerProgress progress);
}
