package com.obvira.daemon.common.installer;

import com.obvira.daemon.common.config.Config;

import java.io.IOException;

/**
 * The installation state is kept in daemon.properties under "installer.state". No value reads as
 * notInstalled.
 */
public class Installer {

    public static InstallerStateEnum getState() throws IOException {
        if (!Config.getDefaultFile().valueExists("installer.state")) {
            return InstallerStateEnum.notInstalled;
        }

        return InstallerStateEnum.valueOf(Config.getDefaultFile().getValue("installer.state"));
    }

    public static void setState(InstallerStateEnum state) throws IOException {
        Config.getDefaultFile().setValue("installer.state", state.name());
    }
}
