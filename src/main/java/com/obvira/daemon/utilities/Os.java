/*
 * Reports whether the running operating system is of the Windows or Unix family, using Commons
 * Lang flags.
 */
package com.obvira.daemon.utilities;

import org.apache.commons.lang3.SystemUtils;

public class Os {

    public static boolean isWindows() {
        return SystemUtils.IS_OS_WINDOWS;
    }

    public static boolean isUnix() {
        return SystemUtils.IS_OS_UNIX;
    }
}
