/*
 * Checked exception that RequiredFiles.create throws, listing the directories that already
 * existed.
 */
package com.obvira.daemon.fileSystem.file.registered;

public class RequiredFileAlreadyExistsException extends Exception {

    public RequiredFileAlreadyExistsException(String message) {
        super(message);
    }
}
