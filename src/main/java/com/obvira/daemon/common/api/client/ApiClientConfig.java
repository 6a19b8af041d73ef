/*
 * Reads and writes the API client's settings in the default config file, under keys starting with
 * "api.client.": whether security is enabled, the API version and the domain. Each call goes to
 * Config.getDefaultFile() afresh, and nothing is cached in this class. The validate method checks
 * that the version and the domain are set, and ApiQuery uses both when it builds its request
 * address.
 */
package com.obvira.daemon.common.api.client;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigException;

import java.io.IOException;

public class ApiClientConfig {

    /**
     * A missing security key counts as enabled, so security is off only when the key is present
     * and holds false.
     */
    public static boolean isSecure() throws IOException, ConfigException {
        if (!Config.getDefaultFile().valueExists("api.client.security.enabled")) {
            return true;
        }
        return Config.getDefaultFile().getValue("api.client.security.enabled", Boolean.class);
    }

    public static void setIsSecure(boolean isSecure) throws ConfigException, IOException {
        Config.getDefaultFile().setValue("api.client.security.enabled",isSecure);
    }

    /**
     * The value is read as a String and placed after "/v" in ApiQuery's address, so a version of 2
     * yields "/v2/".
     */
    public static String getVersion() throws IOException, ConfigException {
        return Config.getDefaultFile().getValue("api.client.version");
    }

    public static boolean hasVersion() throws IOException, ConfigException {
        return Config.getDefaultFile().valueExists("api.client.version");
    }

    public static void setVersion(String version) throws IOException, ConfigException {
        Config.getDefaultFile().setValue("api.client.version",version);
    }

    public static String getDomain() throws IOException, ConfigException {
        return Config.getDefaultFile().getValue("api.client.domain");
    }

    public static boolean hasDomain() throws IOException, ConfigException {
        return Config.getDefaultFile().valueExists("api.client.domain");
    }

    public static void setDomain(String domain) throws IOException, ConfigException {
        Config.getDefaultFile().setValue("api.client.domain",domain);
    }

    /**
     * Only the first missing setting is reported: when neither is set, the message names the
     * version. Security is not checked because it has a default.
     */
    public static ApiClientConfigValidationResult validate() throws IOException {
        if (!hasVersion()) {
            return new ApiClientConfigValidationResult(false, "No version is set");
        }
        if (!hasDomain()) {
            return new ApiClientConfigValidationResult(false, "No domain is set");
        }
        return new ApiClientConfigValidationResult(true);
    }

}
