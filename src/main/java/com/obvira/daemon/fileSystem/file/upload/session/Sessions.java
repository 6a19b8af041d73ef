package com.obvira.daemon.fileSystem.file.upload.session;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Sessions
{
    private static List<Session> sessions = new CopyOnWriteArrayList<>();

    /**
     * Creates and registers a new upload session
     */
    public static Session create(UUID id, File destination, long chunkCount)
    {
        Session session = new Session(id, destination, chunkCount);
        sessions.add(session);

        return session;
    }

    /**
     * Whether a session with the id exists
     */
    public static boolean exists(UUID id)
    {
        return get(id) != null;
    }

    /**
     * Returns the session by id, or null when there is none
     */
    public static Session get(UUID id)
    {
        for(Session session : sessions)
        {
            if(session.getId().equals(id))
                return session;
        }

        return null;
    }

    /**
     * Returns the live list of all sessions
     */
    public static List<Session> getAll()
    {
        return sessions;
    }
}
