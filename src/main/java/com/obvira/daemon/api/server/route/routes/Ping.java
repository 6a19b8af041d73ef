/*
 * Sends one ICMP echo request through icmp4j to the host named by the required target parameter
 * and returns the duration reported in the response.
 */
package com.obvira.daemon.api.server.route.routes;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;

import org.icmp4j.IcmpPingRequest;
import org.icmp4j.IcmpPingResponse;
import org.icmp4j.IcmpPingUtil;

public class Ping extends Route<Long> {
    public Ping(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        IcmpPingRequest icmpRequest = IcmpPingUtil.createIcmpPingRequest();
        icmpRequest.setHost(
                this.request.getInput().getParameters().get("target").getValue()
        );

        // Blocks the request thread until icmp4j returns a response for this single ping.
        IcmpPingResponse icmpResponse = IcmpPingUtil.executePingRequest(icmpRequest);

        return icmpResponse.getDuration();
    }

    @Override
    public String[] getRequiredParameters() {
        // Listing target here makes the route manager reject a request without it before execute
        // reads the parameter.
        return new String[]{"target"};
    }
}
