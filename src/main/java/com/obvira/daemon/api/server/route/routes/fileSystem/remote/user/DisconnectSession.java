/*
 * Disconnects one remote file system session chosen by user name and socket address. It builds an
 * address from socket_host and socket_port, then scans the sessions of every host. On the first
 * session whose user name and host:port text both match, it asks that host to disconnect it and
 * leaves both loops through the hostsLoop label. When nothing matches, the route still returns
 * null and raises no error.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.remote.user;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHost;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;

import java.net.InetSocketAddress;

public class DisconnectSession extends Route<Object> {

    public DisconnectSession(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception
    {
        InetSocketAddress socketAddress = new InetSocketAddress(
            this.request.getInput().getParameters().get("socket_host").getValue(),
                this.request.getInput().getParameters().get("socket_port").getValue(Integer.class)
        );

        hostsLoop:
        for (RemoteFileSystemHost host : RemoteFileSystemHosts.getAll()) {
            for (RemoteFileSystemUserSession session : host.getSessions()) {
                if (!session.getUser().getName().equals(this.request.getInput().getParameters().get("user_name").getValue())) {
                    continue;
                }

                // Addresses are compared as hostName:port text; for example, socket_host localhost
                // with socket_port 2222 becomes localhost:2222. Both sides go through getHostName,
                // so a stored IP and a given name can still match after lookup.
                if ((session.getSocketAddress().getHostName() + ":" + session.getSocketAddress().getPort()).equals(socketAddress.getHostName() + ":" + socketAddress.getPort())) {
                    host.disconnectSession(session);

                    break hostsLoop;
                }
            }
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "user_name",
            "socket_host",
            "socket_port"
        };
    }
}
