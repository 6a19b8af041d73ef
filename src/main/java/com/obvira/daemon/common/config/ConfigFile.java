/*
 * Wraps one properties file with a lazily loaded, cached Properties object. The first read opens
 * the file, and later reads reuse the cache until reload clears it. Values are stored as text and
 * converted on the way in and out: booleans as "true"/"false", integers in decimal, and lists as
 * comma-joined text. setValue changes the cached copy and then rewrites the whole file, so writes
 * made through this object keep the cache and the disk in step.
 */
package com.obvira.daemon.common.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class ConfigFile {
    private File file;
    private Properties properties;

    public ConfigFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    public String getValue(String name) throws ConfigException, IOException {
        return getValue(name, String.class);
    }

    public <T> T getValue(String name, Class<T> type) throws ConfigException, IOException {
        // valueExists triggers the lazy load, so this is also where a missing or unreadable file
        // first surfaces as an IOException.
        if (!valueExists(name)) {
            throw new ConfigException("Config value '" + name + "' does not exist");
        }

        String stringValue = read().getProperty(name);

        if (type.equals(Boolean.class)) {
            // Any text other than exactly "true", such as "TRUE" or "yes", reads as false.
            return type.cast(stringValue.equals("true"));
        }
        if (type.equals(Integer.class)) {
            // Non-numeric text such as "12a" makes Integer.valueOf throw NumberFormatException
            // rather than ConfigException.
            return type.cast(Integer.valueOf(stringValue));
        }
        if (type.equals(String.class)) {
            return type.cast(stringValue);
        }

        // Only Boolean, Integer and String are handled, so a type such as Long ends up here.
        throw new ConfigException("Could not convert value of " + name + " to " + type.getName());
    }

    public List<String> getValueAsList(String name) throws IOException {
        String stringValue = getValue(name);

        // Without this check, "".split(",") would return a one-element list holding an empty
        // string.
        if (stringValue.equals("")) {
            return new ArrayList<>();
        }

        // Items are not trimmed and split drops trailing empties, so "a, b," gives ["a", " b"].
        // The returned list is fixed-size, and adding to it throws.
        return Arrays.asList(stringValue.split(","));
    }

    public boolean valueExists(String name) throws IOException {
        return read().getProperty(name) != null;
    }

    public <T> void setValue(String name, T value) throws IOException {
        String stringValue;
        if (value instanceof String) {
            stringValue = (String) value;
        } else if (value instanceof Integer) {
            stringValue = Integer.toString((Integer) value);
        } else if (value instanceof List) {
            // The elements must be strings. An element that itself contains a comma comes back
            // from getValueAsList as two items.
            stringValue = String.join(",", (List) value);
        } else if (value instanceof Boolean) {
            stringValue = ((boolean) value ? "true" : "false");
        }else {
            throw new IllegalArgumentException("Invalid value type " + value.getClass().getName());
        }

        // The properties are loaded before the output stream opens, because opening a
        // FileOutputStream truncates the file and a later first load would then read it as empty.
        Properties properties = read();

        try (FileOutputStream fileOutputStream = new FileOutputStream(this.file)) {
            properties.setProperty(name, stringValue);

            // store rewrites every key, not only this one, and any comments or layout in the
            // original file are lost.
            properties.store(fileOutputStream, null);
        }
    }

    public void reload() {
        // Only drops the cache. The file is read again on the next get, exists check or set.
        properties = null;
    }

    private Properties read() throws IOException {
        if (this.properties == null) {
            try (FileInputStream fileInputStream = new FileInputStream(this.file)) {
                this.properties = new Properties();

                this.properties.load(fileInputStream);
            }
        }

        return this.properties;
    }

    public void delete() {
        // The cached properties are kept, so reads on this object still return the old values
        // until reload is called.
        this.file.delete();
    }

    public File toFile() {
        return this.file;
    }
}
