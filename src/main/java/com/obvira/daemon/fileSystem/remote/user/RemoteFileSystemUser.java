/*
 * Identifies a remote file system user by name alone. Its sessions are found by collecting every
 * host's sessions and keeping those whose user has the same name, so two user objects with one
 * name share their sessions.
 */
package com.obvira.daemon.fileSystem.remote.user;

import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSessions;

import java.util.ArrayList;
import java.util.List;

public class RemoteFileSystemUser
{
    private String name;

    public RemoteFileSystemUser(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    /**
     * Returns the sessions of this user on all hosts
     * @throws Exception
     */
    public List<RemoteFileSystemUserSession> getSessions() throws Exception
    {
        List<RemoteFileSystemUserSession> sessions = new ArrayList<>();

        for(RemoteFileSystemUserSession session : RemoteFileSystemUserSessions.getAll())
        {
            // Compared by name, not by object, because each login creates its own user object.
            if(session.getUser().getName().equals(this.name))
                sessions.add(session);
        }

        return sessions;
    }
}
