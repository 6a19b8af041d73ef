/*
 * Runs install and uninstall for one Dependency, after checking its installed state and permission
 * needs. The work is handed to the dependency's instance, and the result is recorded in the
 * Dependencies registry. The instance reports progress through a lambda, which forwards it to one
 * of two listeners, one for each direction. Callers subscribe to those listeners through
 * onInstallProgress and onUninstallProgress, so they must register before calling install or
 * uninstall to receive its progress.
 */
package com.obvira.daemon.dependency.install;

import com.obvira.daemon.dependency.Dependencies;
import com.obvira.daemon.dependency.Dependency;
import com.obvira.daemon.dependency.DependencyElevatedPermissionException;
import com.obvira.daemon.permission.Permissions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallManager
{
    private static Logger logger = LoggerFactory.getLogger(Dependency.class);

    private Dependency dependency;
    private InstallerManagerProgressListener installProgressListener;
    private InstallerManagerProgressListener uninstallProgressListener;

    public InstallManager(Dependency dependency)
    {
        this.installProgressListener = new InstallerManagerProgressListener();
        this.uninstallProgressListener = new InstallerManagerProgressListener();
        this.dependency = dependency;
    }

    public void install() throws Exception
    {
        // The installed check comes before the permission check, so an already installed
        // dependency fails with a plain Exception rather than
        // DependencyElevatedPermissionException.
        if(this.dependency.isInstalled())
            throw new Exception("Dependency " + this.dependency.getName() + " is already installed");

        // Elevated permissions are checked only on install; uninstall has no such check.
        if(this.dependency.requiresElevatedPermissions() && !Permissions.isRunningWithElevatedPermissions())
            throw new DependencyElevatedPermissionException(
                "Installation of dependency " + this.dependency.getName() + " requires the daemon to be running with elevated permissions"
            );

        this.dependency.getInstance().install((progress) -> this.installProgressListener.invoke(progress));
        // The dependency is recorded as installed only after the instance returns normally, so an
        // exception from install leaves the registry unchanged.
        Dependencies.addInstalled(this.dependency);
    }

    public void uninstall() throws Exception
    {
        if(!this.dependency.isInstalled())
            throw new Exception("Dependency " + this.dependency.getName() + " is not installed");

        this.dependency.getInstance().uninstall((progress) -> this.uninstallProgressListener.invoke(progress));
        // As with install, the registry is updated only if the instance's uninstall did not throw.
        Dependencies.removeInstalled(this.dependency);
    }

    public void onInstallProgress(IInstallerManagerProgressCallback callback)
    {
        // Hands the caller's callback to the install listener, which the lambda passed in install
        // feeds with each progress report.
        this.installProgressListener.addCallback(callback::invoke);
    }

    public void onUninstallProgress(IInstallerManagerProgressCallback callback)
    {
        this.uninstallProgressListener.addCallback(callback::invoke);
    }
}
