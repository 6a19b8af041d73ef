/*
 * Wraps one dependency class. It reads the dependency's name from the class's DependencyAnnotation
 * and, on first use, creates a single instance through the public no-argument constructor.
 * isAvailable and requiresElevatedPermissions forward to that instance. Installed state is not
 * held here but looked up by name through Dependencies, and each wrapper creates its
 * InstallManager lazily.
 */
package com.obvira.daemon.dependency;

import com.obvira.daemon.dependency.install.InstallManager;

import java.lang.annotation.Annotation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dependency {
    private static Logger logger = LoggerFactory.getLogger(Dependency.class);
    private Class<? extends IDependency> dependencyClass;
    private IDependency instance;
    private InstallManager installManager;

    public Dependency(Class<? extends IDependency> dependencyClass) {
        this.dependencyClass = dependencyClass;
    }

    public String getName() {
        DependencyAnnotation annotation = getAnnotation();

        // Returns null when the class has no DependencyAnnotation.
        return annotation != null ? annotation.name() : null;
    }

    public boolean isInstalled() throws Exception {
        for (Dependency dependency : Dependencies.getInstalled()) {
            // Matches by name, so any wrapper of the same dependency counts. Each call reads
            // daemon.properties again through getInstalled.
            if (dependency.getName().equals(getName())) {
                return true;
            }
        }

        return false;
    }

    public boolean isAvailable() throws Exception {
        return getInstance().isAvailable();
    }

    public boolean requiresElevatedPermissions() throws Exception {
        return getInstance().requiresElevatedPermissions();
    }

    public Class<? extends IDependency> getDependencyClass() {
        return this.dependencyClass;
    }

    private DependencyAnnotation getAnnotation() {
        for (Annotation annotation : getDependencyClass().getAnnotations()) {
            if (annotation instanceof DependencyAnnotation) {
                return (DependencyAnnotation)annotation;
            }
        }

        return null;
    }

    public InstallManager getInstallManager() {
        if (installManager == null) {
            installManager = new InstallManager(this);
        }

        return this.installManager;
    }

    public IDependency getInstance() throws Exception {
        if (instance == null) {
            // The class needs a public no-argument constructor, or getConstructor throws
            // NoSuchMethodException. Later calls reuse the same instance.
            instance = this.dependencyClass.getConstructor().newInstance();
        }

        return this.instance;
    }
}
