/*
 * Checked exception for installer failures, carrying the caller's message.
 */
package com.obvira.daemon.installer;

public class InstallerException extends Exception {

    public InstallerException(String message) {
        super(message);
    }
}
