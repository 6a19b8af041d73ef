/*
 * Wraps one callback so the manager can keep it in its deque and run it through execute.
 */
package com.zensarix.restapi.client.response;

public class QueryResponseErrorHandler
{
    private IQueryResponseErrorHandlerCallback callback;

    public QueryResponseErrorHandler(IQueryResponseErrorHandlerCallback callback)
    {
        this.callback = callback;
    }

    public void execute(IQueryResponse response)
    {
        this.callback.execute(response);
    }


}
