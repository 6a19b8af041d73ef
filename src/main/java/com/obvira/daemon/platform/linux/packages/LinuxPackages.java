package com.obvira.daemon.platform.linux.packages;

public class LinuxPackages {
    /**
     * Does not check that the package exists; installing an unknown one throws
     * LinuxPackageNotFoundException.
     */
    public static LinuxPackage get(String name) {
        return new LinuxPackage(name);
    }
}
