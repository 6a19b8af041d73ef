package com.obvira.daemon.fileSystem.remote.user;

import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSessions;

public class RemoteFileSystemUsers
{
    /**
     * Returns the user with the given name among those connected
     * @param name
     * @throws RemoteFileSystemUserNotFoundException when the user has no session
     * @throws Exception
     */
    public static RemoteFileSystemUser get(String name) throws Exception
    {
        for(RemoteFileSystemUserSession session : RemoteFileSystemUserSessions.getAll())
        {
            if(session.getUser().getName().equals(name))
                return session.getUser();
        }

        throw new RemoteFileSystemUserNotFoundException("Remote file system user " + name + " not found");
    }
}
