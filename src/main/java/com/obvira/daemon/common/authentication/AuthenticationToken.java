/*
 * Wraps a token string and checks it with the control panel: validate sends it as the "token"
 * parameter of a query that itself carries the current token header, and reads the boolean
 * "response" field of the answer.
 */
package com.obvira.daemon.common.authentication;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;

public class AuthenticationToken {

    private final String token;

    public AuthenticationToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Asks the control panel whether this token is valid. API errors propagate to the caller.
     */
    public AuthenticationTokenValidationResult validate() throws Exception {
        ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/authentication/token/isvalid");
        query.getParameters().create("token", this.token);

        return new AuthenticationTokenValidationResult(
            query.get().getJsonObject().get("response").getAsBoolean()
        );
    }
}
