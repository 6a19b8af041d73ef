/*
 * Starts a download in the background and answers at once with a session id. Parameters are
 * checked and decoded in the request thread, so a bad destination, bad Base64 text or a malformed
 * URL fails the request itself. FileDownloaderSessions then registers a session and a new thread
 * runs it. Clients poll the session through GetDownloadSession by passing this id as "session_id".
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.download;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSession;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSessions;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadAsync extends Route<String> {
    private static Logger logger = LoggerFactory.getLogger(DownloadAsync.class);

    public DownloadAsync(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File destination = getDestination();

        if (destination.exists() && !destination.isFile()) {
            throw new FileNotFoundException("Destination already exists, but is not a file");
        }

        FileDownloaderSession session = FileDownloaderSessions.create(
                getDestination(),
                getUrl()
        );

        // Errors thrown by start() inside this thread are only logged, by message, and never reach
        // this request's response.
        new Thread(() -> {
            try {
                session.start();
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }).start();

        return session.getId().toString();
    }

    /**
     * Each call re-reads the parameter, so the File checked in execute and the one handed to the
     * session are built separately from the same value.
     */
    private File getDestination() throws RequestParameterException {
        return FileUtils.fromBase64(request.getInput().getParameters().get("destination").getValue());
    }

    private URL getUrl() throws RequestParameterException, MalformedURLException {
        return new URL(new String(Base64.getDecoder().decode(request.getInput().getParameters().get("url").getValue())));
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] { "destination", "url" };
    }
}
