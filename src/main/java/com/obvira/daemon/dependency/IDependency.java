package com.obvira.daemon.dependency;

import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;

/**
 * Something the daemon needs on this machine, installed once and then listed in daemon.properties.
 * Implementations carry a DependencyAnnotation and a public no-argument constructor.
 */
public interface IDependency {
    void install(IInstallerManagerProgressCallback onProgress) throws Exception;

    void uninstall(IInstallerManagerProgressCallback onProgress) throws Exception;

    boolean isAvailable() throws Exception;

    boolean requiresElevatedPermissions() throws Exception;
}
