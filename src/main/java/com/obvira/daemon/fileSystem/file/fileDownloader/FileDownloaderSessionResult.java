/*
 * Outcome of a download session: whether it succeeded, a readable message and a code. The fields
 * are set only by the constructor; FileDownloaderSession uses the codes SUCCEEDED and FAILED.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

/**
 * The outcome of a download session
 */
public class FileDownloaderSessionResult
{
    private boolean succeeded;
    private String message;
    private String code;

    public FileDownloaderSessionResult(boolean succeeded, String message, String code)
    {
        this.succeeded = succeeded;
        this.message = message;
        this.code = code;
    }

    public boolean hasSucceeded()
    {
        return this.succeeded;
    }

    public String getMessage()
    {
        return this.message;
    }

    public String getCode()
    {
        return this.code;
    }
}
