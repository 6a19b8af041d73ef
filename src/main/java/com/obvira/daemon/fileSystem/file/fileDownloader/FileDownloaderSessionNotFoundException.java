/*
 * Checked exception for a download session that can not be found, with a message.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

public class FileDownloaderSessionNotFoundException extends Exception {
    public FileDownloaderSessionNotFoundException(String message) {
        super(message);
    }
}
