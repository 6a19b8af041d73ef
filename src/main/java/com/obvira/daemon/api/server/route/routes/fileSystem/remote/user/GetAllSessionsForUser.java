/*
 * Lists the remote file system sessions of the one user named by user_name. Each session becomes a
 * Session holding the user name, the implementation name and the socket host and port. Its nested
 * types match those of GetAllSessions, so both routes give clients the same JSON keys for each
 * session.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.remote.user;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.remote.host.implementation.IRemoteFileSystemHostImplementation;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUser;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUsers;
import com.obvira.daemon.fileSystem.remote.user.session.RemoteFileSystemUserSession;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetAllSessionsForUser extends Route<Object> {

    public GetAllSessionsForUser(Request request, Response response) {
        super(request, response);
    }

    @Override
    public List<Session> execute() throws Exception
    {
        // Sessions come from the user object itself rather than from the global session registry.
        RemoteFileSystemUser user = RemoteFileSystemUsers.get(this.request.getInput().getParameters().get("user_name").getValue());

        List<Session> sessions = new ArrayList<>();

        // A user with no sessions gives an empty list.
        for (RemoteFileSystemUserSession session : user.getSessions()) {
            sessions.add(new Session(session));
        }

        return sessions;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "user_name"
        };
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

        /**
         * Values are copied at call time, so the returned list does not change when a session
         * later disconnects.
         */
        public Session(RemoteFileSystemUserSession session) {
            this.userName = session.getUser().getName();
            this.implementation = new Implementation(session.getHostImplementation());
            this.socketHost = session.getSocketAddress().getHostName();
            this.socketPort = session.getSocketAddress().getPort();
        }

        private static class Implementation {

            @SerializedName("name")
            private String name;

            /**
             * Sets the fixed name SFTP without reading the given implementation.
             */
            public Implementation(IRemoteFileSystemHostImplementation implementation) {
                this.name = "SFTP";
            }
        }
    }
}
