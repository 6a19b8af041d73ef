package com.obvira.daemon.system.user;

/**
 * The accounts of the operating system, as a platform manages them.
 */
public interface ISystemUsers {
    /**
     * Does not check that the user exists.
     */
    ISystemUser get(String name);

    boolean exists(String name) throws Exception;

    void create(String name, String password) throws Exception;
}
