/*
 * Keeps a process-wide registry of properties files. getFile hands back one shared ConfigFile per
 * path and creates the file on disk when it is missing. reloadFiles tells each registered
 * ConfigFile to drop its cached properties, so the next read goes back to disk. The default file
 * is held apart from the registry, and setDefaultFile refuses a file that does not exist.
 */
package com.obvira.daemon.common.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Config {
    /**
     * Only getFile adds to this list and nothing in this class removes from it, so each path stays
     * cached once it has been seen.
     */
    private static List<ConfigFile> files = new ArrayList<>();
    private static ConfigFile defaultFile = new ConfigFile(new File("default.properties"));

    public static ConfigFile getDefaultFile() {
        return defaultFile;
    }

    public static void setDefaultFile(ConfigFile file) {
        if (!file.toFile().exists()) {
            throw new ConfigFileNotFoundException("Can not set config file to " + file.toFile().getPath() + " as default because it does not exist");
        }
        defaultFile = file;
    }

    public static List<ConfigFile> getFiles() {
        return files;
    }
    public static void reloadFiles() {
        for (ConfigFile file : getFiles()) {
            file.reload();
        }
    }

    public static ConfigFile getFile(String path) throws IOException {
        for (ConfigFile configFile : files) {
            // Paths are compared as given, not resolved, so "a.properties" and "./a.properties"
            // become two separate entries.
            if (configFile.getFile().toPath().equals(Paths.get(path))) {
                return configFile;
            }
        }

        File file = new File(path);

        // A missing file is created empty first, so the ConfigFile's lazy read has something to
        // open.
        if (!file.exists()) {
            createFile(path);
        }

        ConfigFile configFile = new ConfigFile(file);

        files.add(configFile);

        return configFile;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void createFile(String path) throws IOException, ConfigException {
        File file = new File(path);

        // getFile only calls this after its own existence check, so this throw is meant for direct
        // callers.
        if (file.exists()) {
            throw new IOException("File " + path + " already exists");
        }

        file.createNewFile();
    }
}
