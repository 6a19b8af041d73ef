package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.IDependency;

/**
 * Dependencies install system software by default, so they need elevated permissions unless they
 * say otherwise.
 */
public abstract class AbstractDependency implements IDependency {
    @Override
    public boolean requiresElevatedPermissions() {
        return true;
    }
}
