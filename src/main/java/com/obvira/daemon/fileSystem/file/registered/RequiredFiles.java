package com.obvira.daemon.fileSystem.file.registered;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The directories each part of the node needs below its root directory.
 */
public class RequiredFiles {

    private static final Map<String, List<String>> requiredDirectories = Map.of(
        "daemon", List.of("versions", "tmp")
    );

    /**
     * Creates every missing directory the named part needs in the given directory, with missing
     * parents when recursive is set. Throws after creating the rest when any already existed.
     */
    public static void create(String name, File directory, boolean recursive) throws IOException, RequiredFileAlreadyExistsException {
        if (!requiredDirectories.containsKey(name)) {
            throw new IllegalArgumentException("No required files are registered for " + name);
        }

        List<String> existing = new ArrayList<>();

        for (String path : requiredDirectories.get(name)) {
            File file = new File(directory, path);

            if (file.exists()) {
                existing.add(file.getPath());
                continue;
            }

            if (!(recursive ? file.mkdirs() : file.mkdir())) {
                throw new IOException("Could not create " + file.getPath());
            }
        }

        if (!existing.isEmpty()) {
            throw new RequiredFileAlreadyExistsException("Required files already exist: " + String.join(", ", existing));
        }
    }
}
