/*
 * Wraps one FileDownloader with an id, a result and an ended flag so callers can poll a download
 * running on another thread. start runs the download and records success or failure before marking
 * the session ended. The progress reads 100 once the session has ended successfully and otherwise
 * comes from the downloader's byte count.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

import java.io.File;
import java.net.URL;
import java.util.UUID;

/**
 * A download that runs apart from the request which started it
 */
public class FileDownloaderSession
{
    private UUID id;
    private FileDownloader fileDownloader;
    private volatile FileDownloaderSessionResult result;
    private volatile boolean ended;

    public FileDownloaderSession(UUID id, File destination, URL url)
    {
        this.id = id;
        this.fileDownloader = new FileDownloader(destination, url);
    }

    public UUID getId()
    {
        return this.id;
    }

    /**
     * Runs the download; the result is set before the session ends
     */
    public void start() throws Exception
    {
        try {
            this.fileDownloader.download();
            this.result = new FileDownloaderSessionResult(true, "Download finished", "SUCCEEDED");
        } catch (Exception e) {
            // The exception's message becomes the result and the exception is rethrown, so the
            // caller of start still sees the failure.
            this.result = new FileDownloaderSessionResult(false, e.getMessage(), "FAILED");
            throw e;
        } finally {
            // Written in finally after result, and both are volatile, so a thread that sees ended
            // true also sees the result.
            this.ended = true;
        }
    }

    public double getProgressPercentage()
    {
        // result is read only once ended is true, when it is already set; a finished download
        // reports exactly 100 even when the content length was unknown.
        return this.ended && this.result.hasSucceeded() ? 100 : this.fileDownloader.getProgressPercentage();
    }

    public boolean hasEnded()
    {
        return this.ended;
    }

    public boolean hasResult()
    {
        return this.result != null;
    }

    public FileDownloaderSessionResult getResult()
    {
        return this.result;
    }
}
