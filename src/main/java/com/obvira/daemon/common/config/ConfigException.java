package com.obvira.daemon.common.config;

/**
 * Unchecked, since config reads throw it from methods that do not declare it.
 */
public class ConfigException extends RuntimeException {
    public ConfigException(String message) {
        super(message);
    }
}
