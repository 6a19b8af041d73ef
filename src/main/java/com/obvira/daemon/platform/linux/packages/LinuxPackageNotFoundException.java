/*
 * Debian throws this when apt-get exits with code 100.
 */
package com.obvira.daemon.platform.linux.packages;

public class LinuxPackageNotFoundException extends LinuxPackageException {
    public LinuxPackageNotFoundException(String message) {
        super(message);
    }
}
