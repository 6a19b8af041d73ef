package com.obvira.daemon.system.user.platform.linux;

import com.obvira.daemon.system.user.ISystemUser;

import java.io.File;

public class LinuxSystemUser implements ISystemUser {

    private String name;

    public LinuxSystemUser(String name) {
        this.name = name;
    }

    /**
     * chpasswd reads "name:password" lines from its standard input, so the password never shows in
     * a command line.
     */
    @Override
    public void setPassword(String password) throws Exception {
        LinuxSystemUsers.runOrThrow("chpasswd", new String[0], this.name + ":" + password + "\n", "Could not set the password of system user " + this.name);
    }

    /**
     * Makes the user and its login group own the file, and everything in it for a directory.
     */
    @Override
    public void assignFileSystemFilePermission(File file) throws Exception {
        LinuxSystemUsers.runOrThrow("chown", new String[] {"-R", this.name + ":", file.getPath()}, null, "Could not assign " + file.getPath() + " to system user " + this.name);
    }

    @Override
    public void setHomeDirectory(File directory) throws Exception {
        LinuxSystemUsers.runOrThrow("usermod", new String[] {"-d", directory.getPath(), this.name}, null, "Could not set the home directory of system user " + this.name);
    }

    /**
     * The home directory is kept, since it may hold files the user was given.
     */
    @Override
    public void delete() throws Exception {
        LinuxSystemUsers.runOrThrow("userdel", new String[] {this.name}, null, "Could not delete system user " + this.name);
    }
}
