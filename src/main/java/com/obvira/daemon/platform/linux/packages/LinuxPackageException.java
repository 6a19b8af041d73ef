/*
 * Checked exception for a failed package manager run. LinuxPackageNotFoundException narrows it.
 */
package com.obvira.daemon.platform.linux.packages;

public class LinuxPackageException extends Exception {
    public LinuxPackageException(String message) {
        super(message);
    }
}
