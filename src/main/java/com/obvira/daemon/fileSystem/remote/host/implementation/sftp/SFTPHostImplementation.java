/*
 * Runs an SFTP server on Apache MINA SSHD for remote file system users; setIpAddress and setPort
 * must be called before start. start configures the address, the port, a host key file under the
 * root directory, password checks and a virtual file system, then listens. For each login
 * authenticate asks the panel, stores the user's directory and a session wrapper as attributes on
 * the SSH session, and maps the wrapper to that session. The file system factory reads the
 * directory back, and a session listener drops the mapping when a connection closes.
 */
package com.obvira.daemon.fileSystem.remote.host.implementation.sftp;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;
import com.google.gson.JsonObject;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.sshd.common.AttributeRepository.AttributeKey;
import org.apache.sshd.common.SshConstants;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionContext;
import org.apache.sshd.common.session.SessionListener;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SFTP server (Apache MINA SSHD). Passwords are checked by the panel, which also gives the
 * directory each user is confined to.
 */
public class SFTPHostImplementation implements IRemoteFileSystemHostImplementation
{
    /**
     * Keys for the values authenticate attaches to each SSH session and that the file system
     * factory and session listener read back.
     */
    private static final AttributeKey<Path> DIRECTORY = new AttributeKey<>();
    private static final AttributeKey<RemoteFileSystemUserSession> USER_SESSION = new AttributeKey<>();

    private InetAddress ipAddress;
    private int port;
    private SshServer server;
    /**
     * Maps each logged-in user's wrapper to its SSH session so disconnectSession can find the
     * connection; concurrent because logins and closes may run on threads other than the readers'.
     */
    private Map<RemoteFileSystemUserSession, ServerSession> sessions = new ConcurrentHashMap<>();

    @Override
    public void setIpAddress(InetAddress ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    @Override
    public void setPort(int port)
    {
        this.port = port;
    }

    @Override
    public void start() throws Exception
    {
        SshServer server = SshServer.setUpDefaultServer();

        // Without an address no host is set, and SSHD binds on all interfaces.
        if(this.ipAddress != null)
            server.setHost(this.ipAddress.getHostAddress());

        server.setPort(this.port);
        // SimpleGeneratorHostKeyProvider generates a key pair into this file when it is missing
        // and reuses it later, so clients see the same host key across restarts.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Paths.get(FileSystem.getRootDirectory().getPath(), "sftp-host.key")));
        server.setPasswordAuthenticator((name, password, session) -> this.authenticate(name, password, session));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // Each user's virtual root is the directory authenticate stored on the session, which
        // confines that user's SFTP view to it.
        server.setFileSystemFactory(new VirtualFileSystemFactory() {
            @Override
            public Path getUserHomeDir(SessionContext session)
            {
                return session.getAttribute(DIRECTORY);
            }
        });
        // Drops the mapping whenever a connection closes, by the client or the server, so closed
        // connections disappear from getSessions.
        server.addSessionListener(new SessionListener() {
            @Override
            public void sessionClosed(Session session)
            {
                // Null for connections that never got past authenticate.
                RemoteFileSystemUserSession userSession = session.getAttribute(USER_SESSION);

                if(userSession != null)
                    sessions.remove(userSession);
            }
        });

        server.start();

        // Assigned only after start returns, so isRunning stays false when binding fails.
        this.server = server;
    }

    @Override
    public void stop() throws Exception
    {
        // true closes the server immediately; clearing the map afterwards removes entries even
        // when close callbacks have not run yet.
        this.server.stop(true);
        this.sessions.clear();
    }

    @Override
    public boolean isRunning()
    {
        return this.server != null && this.server.isStarted();
    }

    @Override
    public List<RemoteFileSystemUserSession> getSessions()
    {
        // Returns a copy, so callers can iterate while sessions come and go.
        return new ArrayList<>(this.sessions.keySet());
    }

    @Override
    public void disconnectSession(RemoteFileSystemUserSession userSession) throws Exception
    {
        // Removed before disconnecting, so a second call for the same user finds nothing and does
        // nothing.
        ServerSession session = this.sessions.remove(userSession);

        if(session != null)
            session.disconnect(SshConstants.SSH2_DISCONNECT_BY_APPLICATION, "Disconnected");
    }

    /**
     * Asks the panel whether the password is valid; if so, roots the user's file system at the
     * directory the panel gives and records the session
     */
    private boolean authenticate(String name, String password, ServerSession session)
    {
        try
        {
            ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/filesystem/remote/user/authenticate");
            query.getParameters().create("name", name);
            query.getParameters().create("password", password);

            // The panel answers with response.isValid and, for valid logins, response.directory.
            JsonObject response = query.get().getJsonObject().get("response").getAsJsonObject();

            if(!response.get("isValid").getAsBoolean())
                return false;

            RemoteFileSystemUserSession userSession = new RemoteFileSystemUserSession(new RemoteFileSystemUser(name), this, (InetSocketAddress) session.getClientAddress());

            // Both attributes are set before true is returned, so the file system factory finds
            // the directory when the SFTP subsystem opens.
            session.setAttribute(DIRECTORY, Paths.get(response.get("directory").getAsString()));
            session.setAttribute(USER_SESSION, userSession);
            this.sessions.put(userSession, session);

            return true;
        }
        catch(Exception e)
        {
            // Any failure, such as an unreachable panel or a missing JSON field, is logged and
            // denies the login instead of throwing into SSHD.
            Application.logger.error(ExceptionUtils.getStackTrace(e));

            return false;
        }
    }
}
