/*
 * Checked exception that RemoteFileSystemUsers.get throws when no session belongs to the named
 * user.
 */
package com.obvira.daemon.fileSystem.remote.user;

public class RemoteFileSystemUserNotFoundException extends Exception {
    public RemoteFileSystemUserNotFoundException(String message) {
        super(message);
    }
}
