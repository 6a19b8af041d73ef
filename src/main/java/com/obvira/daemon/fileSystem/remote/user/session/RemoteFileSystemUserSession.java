/*
 * Holds the user, host implementation and socket address of one remote file system session, all
 * set once in the constructor. It only stores and returns them and performs no checks, so a null
 * passed in is returned as null.
 */
package com.obvira.daemon.fileSystem.remote.user.session;

import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;

import java.net.InetSocketAddress;

public class RemoteFileSystemUserSession {
    private RemoteFileSystemUser user;
    private IRemoteFileSystemHostImplementation hostImplementation;
    /**
     * Only kept and returned here; nothing in this class opens a connection to this address.
     */
    private InetSocketAddress socketAddress;

    public RemoteFileSystemUserSession(RemoteFileSystemUser user, IRemoteFileSystemHostImplementation hostImplementation, InetSocketAddress socketAddress) {
        this.user = user;
        this.hostImplementation = hostImplementation;
        this.socketAddress = socketAddress;
    }

    public RemoteFileSystemUser getUser() {
        return user;
    }

    public IRemoteFileSystemHostImplementation getHostImplementation() {
        return hostImplementation;
    }

    public InetSocketAddress getSocketAddress() {
        return socketAddress;
    }
}
