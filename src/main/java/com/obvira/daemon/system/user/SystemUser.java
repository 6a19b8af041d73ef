/*
 * Pairs a user name with a platform-specific ISystemUser and passes the password, file permission,
 * home directory and delete calls straight through to it. The stored password is a separate local
 * field that is only read and written here and is never sent to the platform object.
 */
package com.obvira.daemon.system.user;

import java.io.File;

public class SystemUser {

    private String name;

    private ISystemUser api;

    /**
     * Stays null until setStoredPassword is called, and hasStoredPassword is false while it is
     * null.
     */
    private String storedPassword;

    public SystemUser(String name, ISystemUser api) {
        this.name = name;
        this.api = api;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The password is changed through the platform object only, and the stored password is left as
     * it was.
     */
    public void setPassword(String password) throws Exception {
        this.api.setPassword(password);
    }

    public void assignFileSystemFilePermission(File file) throws Exception {
        this.api.assignFileSystemFilePermission(file);
    }

    public void setHomeDirectory(File directory) throws Exception {
        this.api.setHomeDirectory(directory);
    }

    public String getStoredPassword() {
        return this.storedPassword;
    }

    public boolean hasStoredPassword() {
        return this.storedPassword != null;
    }

    public void setStoredPassword(String password) {
        this.storedPassword = password;
    }

    public void delete() throws Exception {
        this.api.delete();
    }
}
