/*
 * Reads and writes the API server's keystore settings in the default config file, and checks a
 * keystore password by loading the file. Each getter reads the config anew; hasFile and
 * hasPassword tell whether a value is stored before getFile or getPassword reads it.
 * validatePassword does not use the stored settings; the caller passes the file and password to
 * test.
 */
package com.obvira.daemon.common.security.keyStore;

import com.obvira.daemon.common.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.UnrecoverableKeyException;

/**
 * The API server's keystore, kept in daemon.properties under "api.server.security.keystore.*".
 */
public class KeyStore {

    public static boolean hasFile() throws IOException {
        return Config.getDefaultFile().valueExists("api.server.security.keystore.file");
    }

    public static File getFile() throws IOException {
        return new File(Config.getDefaultFile().getValue("api.server.security.keystore.file"));
    }

    public static void setFile(File file) throws IOException {
        // Stores the absolute path, so a relative file resolves against the working directory when
        // it is set, not when it is read.
        Config.getDefaultFile().setValue("api.server.security.keystore.file", file.getAbsolutePath());
    }

    public static boolean hasPassword() throws IOException {
        return Config.getDefaultFile().valueExists("api.server.security.keystore.password");
    }

    public static String getPassword() throws IOException {
        return Config.getDefaultFile().getValue("api.server.security.keystore.password");
    }

    public static void setPassword(String password) throws IOException {
        Config.getDefaultFile().setValue("api.server.security.keystore.password", password);
    }

    /**
     * No value reads as false.
     */
    public static boolean isSelfSigned() throws IOException {
        // The existence check comes first, so an unset flag gives false without reading a missing
        // value.
        return Config.getDefaultFile().valueExists("api.server.security.keystore.selfsigned")
            && Config.getDefaultFile().getValue("api.server.security.keystore.selfsigned", Boolean.class);
    }

    public static void setIsSelfSigned(boolean isSelfSigned) throws IOException {
        Config.getDefaultFile().setValue("api.server.security.keystore.selfsigned", isSelfSigned);
    }

    /**
     * Opens the JKS file with the password. A wrong password gives false; a file that can not be
     * read as a keystore throws.
     */
    public static boolean validatePassword(File file, String password) throws Exception {
        java.security.KeyStore keyStore = java.security.KeyStore.getInstance("JKS");

        try (FileInputStream inputStream = new FileInputStream(file)) {
            keyStore.load(inputStream, password.toCharArray());
        } catch (IOException e) {
            // KeyStore.load reports a wrong password as an IOException caused by
            // UnrecoverableKeyException; any other IOException, such as a missing or damaged file,
            // is rethrown.
            if (e.getCause() instanceof UnrecoverableKeyException) {
                return false;
            }

            throw e;
        }

        return true;
    }
}
