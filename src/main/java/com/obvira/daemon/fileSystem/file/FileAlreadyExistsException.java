/*
 * Checked exception for a file that already exists, with a default or a custom message.
 */
package com.obvira.daemon.fileSystem.file;

public class FileAlreadyExistsException extends Exception {
    public FileAlreadyExistsException() {
        super("File already exists");
    }

    public FileAlreadyExistsException(String message) {
        super(message);
    }
}
