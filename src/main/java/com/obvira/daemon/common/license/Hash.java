/*
 * Immutable holder of a single string value, used by License.
 */
package com.obvira.daemon.common.license;

public class Hash {

    private final String value;

    public Hash(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
