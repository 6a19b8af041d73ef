/*
 * Unchecked exception with only a message, for parameter errors.
 */
package com.zensarix.restapi.client.input.parameter;

public class ParameterException extends RuntimeException
{
    public ParameterException(String message)
    {
        super(message);
    }
}
