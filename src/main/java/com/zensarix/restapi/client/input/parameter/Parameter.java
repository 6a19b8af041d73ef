package com.zensarix.restapi.client.input.parameter;

/**
 * A named parameter of a query; toString() gives its value as sent.
 */
public class Parameter<T>
{
    private String name;
    private T value;

    public Parameter(String name, T value)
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
