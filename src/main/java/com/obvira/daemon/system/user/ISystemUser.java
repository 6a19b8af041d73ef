package com.obvira.daemon.system.user;

import java.io.File;

/**
 * One account of the operating system, as a platform manages it.
 */
public interface ISystemUser {
    void setPassword(String password) throws Exception;

    void assignFileSystemFilePermission(File file) throws Exception;

    void setHomeDirectory(File directory) throws Exception;

    void delete() throws Exception;
}
