/*
 * Answers with the machine's total received and sent byte counts, each read from NetworkInterfaces
 * at the moment execute runs and wrapped in a small result object.
 */
package com.obvira.daemon.api.server.route.routes.network.interfaces;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.network.interfaces.NetworkInterfaces;

public class GetStatistics extends Route<Object>
{
    public GetStatistics(Request request, Response response) throws Exception
    {
        super(request, response);
    }
    
    @Override
    public Result execute() throws Exception
    {
        // Nothing is cached between requests, so two calls may report different totals.
        return new Result(NetworkInterfaces.getTotalBytesReceived(), NetworkInterfaces.getTotalBytesSent());
    }
    
    /**
     * Not static, so each Result is tied to the route instance that created it.
     */
    private class Result
    {
        private long received;
        private long sent;
        
        public Result(long received, long sent) {
            this.received = received;
            this.sent = sent;
        }
    }
}
