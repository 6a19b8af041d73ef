/*
 * Holds a request's headers as an ordered list of String, Integer or Boolean values under unique
 * names. Uniqueness is checked only at creation, and get and exists scan the list by exact name.
 * ApiQuery reads getAll when sending and adds each header in insertion order, using its name and
 * toString value.
 */
package com.zensarix.restapi.client.input.header;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection of API headers
 */
public class Headers
{
    private List<Header<?>> headers = new ArrayList<>();

    public List<Header<?>> getAll()
    {
        return headers;
    }

    public Header<String> create(String name, String value)
    {
        return createGeneric(name, value);
    }

    public Header<Integer> create(String name, Integer value)
    {
        return createGeneric(name, value);
    }


    public Header<Boolean> create(String name, Boolean value)
    {
        return createGeneric(name, value);
    }

    private <T> Header<T> createGeneric(String name, T value)
    {
        // A duplicate name throws HeaderException before anything is added, so creating "Accept" a
        // second time fails and leaves the first one in place.
        if (exists(name))
        {
            throw new HeaderException("Header " + name + " already exists");
        }


        Header<T> newHeader = new Header<T>(name, value);
        headers.add(newHeader);

        return newHeader;

    }

    /**
     * Get a header by name
     */
    public Header<?> get(String name)
    {
        for (Header<?> header : getAll())
        {
            if (header.getName().equals(name))
            {
                return header;
            }
        }

        // Returns null when no header has that name.
        return null;
    }

    /**
     * Check if header exists by name
     */
    public boolean exists(String name)
    {
        for (Header<?> header : getAll())
        {
            if (header.getName().equals(name))
            {
                return true;
            }
        }

        return false;
    }


}
