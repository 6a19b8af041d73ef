package com.obvira.daemon.fileSystem.file.fileDownloader;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileDownloaderSessions
{
    private static List<FileDownloaderSession> sessions = new CopyOnWriteArrayList<>();

    /**
     * Creates and registers a download session, not started yet
     */
    public static FileDownloaderSession create(File destination, URL url)
    {
        FileDownloaderSession session = new FileDownloaderSession(UUID.randomUUID(), destination, url);
        sessions.add(session);

        return session;
    }

    /**
     * Returns the session by id, or null when there is none
     */
    public static FileDownloaderSession get(UUID id)
    {
        for(FileDownloaderSession session : sessions)
        {
            if(session.getId().equals(id))
                return session;
        }

        return null;
    }
}
