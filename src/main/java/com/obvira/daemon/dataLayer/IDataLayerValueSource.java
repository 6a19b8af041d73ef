package com.obvira.daemon.dataLayer;

/**
 * Produces a value on request, given the name asked for.
 */
public interface IDataLayerValueSource {
    Object get(String name) throws Exception;
}
