package com.obvira.daemon.license;

import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.license.domain.LicenseDomains;

/**
 * Validation of the node's licence against the licence server.
 */
public class License {

    /**
     * The licence server must know the control panel's domain. Throws when it does not, or when it
     * can not be reached.
     */
    public static void validate() throws Exception {
        String domain = ApiClientConfig.getDomain();
        boolean exists;

        try {
            exists = LicenseDomains.exists(domain);
        } catch (Exception e) {
            throw new Exception("License validation failed: could not reach the license server (" + e + ")", e);
        }

        if (!exists) {
            throw new Exception("License validation failed: domain " + domain + " is not licensed");
        }
    }
}
