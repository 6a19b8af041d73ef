/*
 * Installer saves name() and parses it back with valueOf; renaming a constant breaks saved states.
 */
package com.obvira.daemon.common.installer;

public enum InstallerStateEnum {
    notInstalled,
    inProgress,
    installed
}
