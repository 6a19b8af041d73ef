/*
 * Holds one system id, a SHA-256 hex string for the current machine.
 */
package com.obvira.daemon.common.license.system;

public class LicenseSystem {

    private final String id;

    public LicenseSystem(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
