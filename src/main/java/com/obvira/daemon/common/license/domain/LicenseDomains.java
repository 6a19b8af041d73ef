/*
 * Asks the license service whether a domain is known and turns the HTTP status into a yes or no
 * answer.
 */
package com.obvira.daemon.common.license.domain;

import com.obvira.daemon.common.license.api.client.LicenseApiClientQuery;
import com.zensarix.restapi.client.response.QueryResponse;

public class LicenseDomains {
    public static boolean exists(String domain) throws Exception{
        LicenseApiClientQuery query = new LicenseApiClientQuery("license/domain/" + domain);
        // Switches off the library's own response handling, so the status code can be inspected
        // here.
        query.setShouldHandleResponse(false);

        QueryResponse response = query.get();

        // A 200 gives true and a 404 gives false. Any other status, such as 500, throws.
        if (response.getStatusCode() != 200) {
            if (response.getStatusCode() == 404) {
                return false;
            }

            throw new Exception("Could not query license server");
        }

        return true;
    }
}
