package com.obvira.daemon.platform.windows.bridge;

/**
 * Unchecked, so result lookups can be made from methods that declare no exception.
 */
public class WindowsBridgeException extends RuntimeException {

    public WindowsBridgeException(String message) {
        super(message);
    }
}
