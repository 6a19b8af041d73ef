/*
 * Unchecked error for an invalid limit, such as an out-of-range affinity mask.
 */
package com.obvira.daemon.process.resource.limit;

public class ResourceLimitException extends RuntimeException {
    public ResourceLimitException(String message) {
        super(message);
    }
}
