package com.zensarix.restapi.client.input.header;

import com.zensarix.restapi.client.input.parameter.Parameter;

/**
 * A named header of a query: a name and value like a parameter, sent as a header.
 */
public class Header<T> extends Parameter<T>
{
    public Header(String name, T value)
    {
        super(name, value);
    }
}
