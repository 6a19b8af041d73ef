package com.zensarix.restapi.client.input.header;

/**
 * A named header of a query; toString() gives its value as sent.
 */
public class Header<T>
{
    private String name;
    private T value;

    public Header(String name, T value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
