/*
 * A checked exception that carries only its message, with no extra state.
 */
package com.obvira.daemon.dependency;

public class DependencyElevatedPermissionException extends Exception {
    public DependencyElevatedPermissionException(String message) {
        super(message);
    }
}
