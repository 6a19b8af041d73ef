package com.obvira.daemon.dependency.install;

/**
 * How far an install or uninstall has come: a percentage from 0 to 100 and an optional message.
 */
public class InstallerManagerProgress {
    private final Number percentage;
    private final String message;

    public InstallerManagerProgress(Number percentage, String message) {
        this.percentage = percentage;
        this.message = message;
    }

    public Number getPercentage() {
        return this.percentage;
    }

    public String getMessage() {
        return this.message;
    }
}
