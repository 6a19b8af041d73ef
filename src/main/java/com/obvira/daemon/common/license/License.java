/*
 * Pairs a Hash with its own LicenseSystems instance, through which the current machine's system id
 * is obtained.
 */
package com.obvira.daemon.common.license;

import com.obvira.daemon.common.license.system.LicenseSystems;

public class License {

    private final Hash hash;

    private final LicenseSystems systems = new LicenseSystems();

    public License(Hash hash) {
        this.hash = hash;
    }

    public LicenseSystems getSystems() {
        return this.systems;
    }
}
