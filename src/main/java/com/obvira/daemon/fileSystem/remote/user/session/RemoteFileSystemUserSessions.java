/*
 * Gathers the user sessions of every registered remote file system host into a new list, in host
 * order; each call queries all hosts again.
 */
package com.obvira.daemon.fileSystem.remote.user.session;

import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHost;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;

import java.util.ArrayList;
import java.util.List;

public class RemoteFileSystemUserSessions
{
    /**
     * Returns the sessions on all hosts
     * @throws Exception
     */
    public static List<RemoteFileSystemUserSession> getAll() throws Exception
    {
        List<RemoteFileSystemUserSession> sessions = new ArrayList<>();

        // An exception from any host ends the call, so one failing host fails the whole list.
        for(RemoteFileSystemHost host : RemoteFileSystemHosts.getAll())
            sessions.addAll(host.getSessions());

        return sessions;
    }
}
