package com.obvira.daemon.fileSystem.remote.host.implementation;

import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;

import java.net.InetAddress;
import java.util.List;

/**
 * A server through which remote users reach their file system (e.g. SFTP)
 */
public interface IRemoteFileSystemHostImplementation
{
    /**
     * Sets the address to listen on
     * @param ipAddress
     */
    void setIpAddress(InetAddress ipAddress);

    /**
     * Sets the port to listen on
     * @param port
     */
    void setPort(int port);

    /**
     * Starts listening
     * @throws Exception
     */
    void start() throws Exception;

    /**
     * Stops listening and closes all connections
     * @throws Exception
     */
    void stop() throws Exception;

    /**
     * Whether the server is listening
     */
    boolean isRunning();

    /**
     * Returns the sessions of the users logged in
     */
    List<RemoteFileSystemUserSession> getSessions();

    /**
     * Closes the connection of the given session
     * @param userSession
     * @throws Exception
     */
    void disconnectSession(RemoteFileSystemUserSession userSession) throws Exception;
}
