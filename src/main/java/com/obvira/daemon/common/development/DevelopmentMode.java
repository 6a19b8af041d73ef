/*
 * Process-wide flag held in a static field; it stays off until setIsEnabled(true) is called.
 */
package com.obvira.daemon.common.development;

public class DevelopmentMode {

    private static boolean isEnabled = false;

    public static boolean isEnabled() {
        return isEnabled;
    }

    public static void setIsEnabled(boolean isEnabled) {
        DevelopmentMode.isEnabled = isEnabled;
    }
}
