package com.obvira.daemon.common.helpers.fileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import org.apache.commons.codec.digest.DigestUtils;

public class FileSystemHelpers {

    /**
     * The directory holding the jar (or the classes directory) the given class was loaded from.
     */
    public static File getOwnDirectory(Class<?> type) {
        try {
            File location = new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());

            return location.isFile() ? location.getParentFile() : location;
        } catch (URISyntaxException exception) {
            throw new IllegalStateException("Could not resolve the location of " + type.getName(), exception);
        }
    }

    /**
     * The SHA-1 checksum of the file's contents, in lower-case hex.
     */
    public static String getSHA1Checksum(File file) throws IOException {
        try (InputStream inputStream = new FileInputStream(file)) {
            return DigestUtils.sha1Hex(inputStream);
        }
    }
}
