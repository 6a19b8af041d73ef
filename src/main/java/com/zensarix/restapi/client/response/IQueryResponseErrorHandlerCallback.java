/*
 * Callback that the error handler manager runs for each failing response.
 */
package com.zensarix.restapi.client.response;

@FunctionalInterface
public interface IQueryResponseErrorHandlerCallback
{
    void execute(IQueryResponse response);
}
