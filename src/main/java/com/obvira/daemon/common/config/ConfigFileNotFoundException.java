/*
 * Subtype of the unchecked ConfigException, so catching either one works.
 */
package com.obvira.daemon.common.config;

public class ConfigFileNotFoundException extends ConfigException {
    public ConfigFileNotFoundException(String message) {
        super(message);
    }
}
