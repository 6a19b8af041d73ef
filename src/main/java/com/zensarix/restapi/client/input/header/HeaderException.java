/*
 * Unchecked exception with only a message, for header errors.
 */
package com.zensarix.restapi.client.input.header;

public class HeaderException extends RuntimeException
{
    public HeaderException(String message)
    {
        super(message);
    }
}
