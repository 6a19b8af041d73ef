/*
 * Unchecked error with a fixed message; callers add no detail.
 */
package com.obvira.daemon.system;

public class UnsupportedOperatingSystemException extends RuntimeException {
    public UnsupportedOperatingSystemException() {
        super("This operating system is not supported");
    }
}
