package com.obvira.daemon.api.server;

import java.io.File;

/**
 * The key store file and its password that an ApiServer serves TLS with.
 */
public class ApiServerKeyStore {

    private final File file;

    private final String password;

    public ApiServerKeyStore(File file, String password) {
        this.file = file;
        this.password = password;
    }

    public File getFile() {
        return this.file;
    }

    public String getPassword() {
        return this.password;
    }
}
