package com.zensarix.restapi.client;

/**
 * Unchecked, since it is thrown from inside response handler lambdas.
 */
public class ApiQueryException extends RuntimeException
{
    public ApiQueryException(String message)
    {
        super(message);
    }
}
