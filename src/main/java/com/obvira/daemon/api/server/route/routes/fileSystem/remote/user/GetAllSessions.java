/*
 * Lists every session held by RemoteFileSystemUserSessions as plain Session objects with the user
 * name, the host implementation and the socket host and port. The nested types exist to give Gson
 * fixed keys through SerializedName, so the live session objects are never serialized themselves.
 * An empty registry gives an empty list.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.remote.user;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSessions;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAllSessions extends Route<Object> {

    public GetAllSessions(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<Session> execute() throws Exception
    {
        List<Session> sessions = new ArrayList<>();

        for (RemoteFileSystemUserSession session : RemoteFileSystemUserSessions.getAll()) {
            sessions.add(new Session(session));
        }

        return sessions;
    }

    private static class Session {

        @SerializedName("userName")
        private String userName;

        @SerializedName("implementation")
        private Implementation implementation;

        @SerializedName("socketHost")
        private String socketHost;

        @SerializedName("socketPort")
        private int socketPort;

        public Session(RemoteFileSystemUserSession session) {
            this.userName = session.getUser().getName();
            this.implementation = new Implementation(session.getHostImplementation());
            // InetSocketAddress.getHostName may do a reverse lookup, so this can be a resolved
            // name rather than the literal address.
            this.socketHost = session.getSocketAddress().getHostName();
            this.socketPort = session.getSocketAddress().getPort();
        }

        private static class Implementation {

            @SerializedName("name")
            private String name;

            /**
             * The name is the constant SFTP for every session, whatever implementation object is
             * passed in.
             */
            public Implementation(IRemoteFileSystemHostImplementation implementation) {
                this.name = "SFTP";
            }
        }
    }
}
