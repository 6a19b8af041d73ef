/*
 * Keeps the error handlers for one ApiQuery, which calls handleIncoming when a response is an
 * error and handling is switched on. The constructor registers a default handler that throws
 * ApiQueryException, and later handlers are appended after it. Because handleIncoming walks from
 * newest to oldest, custom handlers run before the default one, which runs last and throws unless
 * an earlier handler has already thrown.
 */
package com.zensarix.restapi.client.response;

import com.zensarix.restapi.client.ApiQuery;
import com.zensarix.restapi.client.ApiQueryException;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public class QueryResponseErrorHandlerManager
{
    public ApiQuery query;
    private Deque<QueryResponseErrorHandler> handlers = new ArrayDeque<>();

    public QueryResponseErrorHandlerManager(ApiQuery query)
    {
        this.query = query;
        registerDefault();
    }

    public void registerHandler(IQueryResponseErrorHandlerCallback callback)
    {
        this.registerHandler(new QueryResponseErrorHandler(callback));
    }

    public void registerHandler(QueryResponseErrorHandler handler)
    {
        this.handlers.add(handler);
    }

    public void handleIncoming(IQueryResponse response)
    {
        // Most recently registered handlers run first
        Iterator<QueryResponseErrorHandler> iterator = this.handlers.descendingIterator();

        while (iterator.hasNext())
        {
            QueryResponseErrorHandler handler = iterator.next();
            handler.execute(response);
        }
    }

    protected void registerDefault()
    {
        this.registerHandler((response) -> {
            throw new ApiQueryException("Query returned " + response.getStatusCode());
        });
    }


}
