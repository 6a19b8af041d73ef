/*
 * Represents one configured remote file system server endpoint, with its address, port and secure
 * flag. Lifecycle and session calls are forwarded to an implementation class chosen at runtime.
 * That class is instantiated by reflection on first use through its public no-argument
 * constructor, given the IP and port, and cached. start, stop, isRunning, getSessions and
 * disconnectSession therefore all act on the same instance, and a reflection failure surfaces from
 * whichever of them is called first.
 */
package com.obvira.daemon.fileSystem.remote.host;

import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;

import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.util.List;

public class RemoteFileSystemHost
{
    private Class<?> implementationClass;
    private IRemoteFileSystemHostImplementation implementationInstance;
    private InetAddress ipAddress;
    private int port;
    private boolean isSecure;

    public RemoteFileSystemHost(Class<?> implementationClass, InetAddress ipAddress, int port, boolean isSecure)
    {
        this.implementationClass = implementationClass;
        this.ipAddress = ipAddress;
        this.port = port;
        this.isSecure = isSecure;
    }

    /**
     * Starts this host
     * @throws Exception
     */
    public void start() throws Exception
    {
        this.getImplementationInstance().start();
    }

    /**
     * Stops the server which is currently running
     * @throws Exception
     */
    public void stop() throws Exception
    {
        this.getImplementationInstance().stop();
    }

    /**
     * Whether this host type is running
     * @throws Exception
     */
    public boolean isRunning() throws Exception
    {
        return this.getImplementationInstance().isRunning();
    }

    /**
     * Returns connected client sessions
     * @throws Exception
     */
    public List<RemoteFileSystemUserSession> getSessions() throws Exception
    {
        return this.getImplementationInstance().getSessions();
    }

    /**
     * Disconnects the provided remote file system user from the file system
     * @param userSession
     * @throws Exception
     */
    public void disconnectSession(RemoteFileSystemUserSession userSession) throws Exception
    {
        this.getImplementationInstance().disconnectSession(userSession);
    }

    public InetAddress getIpAddress()
    {
        return this.ipAddress;
    }

    public int getPort()
    {
        return this.port;
    }

    public boolean isSecure()
    {
        return this.isSecure;
    }

    private IRemoteFileSystemHostImplementation getImplementationInstance() throws Exception
    {
        if(this.implementationInstance == null)
        {
            // getConstructor finds only a public no-argument constructor; a class without one
            // throws NoSuchMethodException here.
            Constructor<?> constructor = this.implementationClass.getConstructor();
            // The cast throws ClassCastException if the class does not implement
            // IRemoteFileSystemHostImplementation.
            IRemoteFileSystemHostImplementation implementation = (IRemoteFileSystemHostImplementation) constructor.newInstance();

            // The IP and port are set before the instance is cached, so it already has its address
            // when start is called.
            implementation.setIpAddress(this.getIpAddress());
            implementation.setPort(this.getPort());

            // The instance is stored only after setup succeeds, so a failed construction is tried
            // again on the next call.
            this.implementationInstance = implementation;
        }

        return this.implementationInstance;
    }
}
