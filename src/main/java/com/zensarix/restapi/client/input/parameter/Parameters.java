/*
 * Keeps request parameters as an ordered list of String, Integer or Boolean values under unique
 * names. ApiQuery sends them in the query string for GET and DELETE, and as a UTF-8 form body for
 * POST and PUT. Creation rejects duplicate names, and get, exists and delete each scan the list by
 * exact name.
 */
package com.zensarix.restapi.client.input.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection class for input parameters
 */
public class Parameters
{
    private List<Parameter<?>> parameters = new ArrayList<>();

    public List<Parameter<?>> getAll()
    {
        return parameters;
    }

    public Parameter<String> create(String name, String value)
    {
        return createGeneric(name, value);
    }

    public Parameter<Integer> create(String name, Integer value)
    {
        return createGeneric(name, value);
    }

    public Parameter<Boolean> create(String name, Boolean value)
    {
        return createGeneric(name, value);
    }

    /**
     * Create a new parameter
     */
    private <T> Parameter<T> createGeneric(String name, T value)
    {
        // The duplicate check runs before the add, so a repeated name throws ParameterException
        // and leaves the list as it was.
        if (exists(name))
        {
            throw new ParameterException("Parameter " + name + " already exists");
        }

        Parameter<T> parameter = new Parameter<T>(name, value);
        this.getAll().add(parameter);

        return parameter;
    }

    /**
     * Delete a parameter by name
     */
    public void delete(String name)
    {
        for (Parameter<?> parameter : this.getAll())
        {
            if (parameter.getName().equals(name))
            {
                // Returning right after the remove is needed, because going on with the for-each
                // over the changed ArrayList would throw ConcurrentModificationException. An
                // unknown name changes nothing.
                this.getAll().remove(parameter);
                return;
            }
        }
    }

    /**
     * Get a parameter by name
     */
    public Parameter<?> get(String name)
    {
        for (Parameter<?> parameter : this.getAll())
        {
            if (parameter.getName().equals(name))
            {
                return parameter;
            }
        }

        // Returns null when no parameter has that name.
        return null;
    }

    /**
     * Check if a parameter by the name exists
     */
    public boolean exists(String name)
    {
        for (Parameter<?> parameter : this.getAll())
        {
            if (parameter.getName().equals(name))
            {
                return true;
            }
        }

        return false;
    }

}
