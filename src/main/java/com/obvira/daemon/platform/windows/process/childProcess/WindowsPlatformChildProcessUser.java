package com.obvira.daemon.platform.windows.process.childProcess;

import com.obvira.daemon.system.user.SystemUser;

/**
 * The account a child process is spawned as. Its stored password is what the bridge logs on with.
 */
public class WindowsPlatformChildProcessUser
{
    private SystemUser systemUser;

    public WindowsPlatformChildProcessUser(SystemUser systemUser)
    {
        this.systemUser = systemUser;
    }

    public SystemUser getSystemUser()
    {
        return systemUser;
    }
}
