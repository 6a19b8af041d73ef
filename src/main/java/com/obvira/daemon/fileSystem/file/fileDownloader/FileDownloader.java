/*
 * Streams a URL's content into a file while counting bytes, so another thread can poll the
 * progress as a percentage. download opens the connection, rejects HTTP answers outside 2xx,
 * records the announced length and copies the body in 8 KiB blocks; getProgressPercentage divides
 * the running count by that length.
 */
package com.obvira.daemon.fileSystem.file.fileDownloader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the content of a URL into a file and keeps track of its progress.
 */
public class FileDownloader
{
    private File destination;
    private URL url;
    /**
     * Stays -1 until download reads the content length, and stays -1 when the server announces
     * none, so the percentage then stays 0.
     */
    private volatile long size = -1;
    /**
     * Written only by the thread running download; volatile so a polling thread sees current
     * values.
     */
    private volatile long downloadedSize = 0;

    public FileDownloader(File destination, URL url)
    {
        this.destination = destination;
        this.url = url;
    }

    /**
     * Downloads the URL into the destination file
     */
    public void download() throws IOException
    {
        URLConnection connection = this.url.openConnection();

        // Only HTTP and HTTPS connections have a status code to check; other URL schemes go
        // straight to the copy.
        if(connection instanceof HttpURLConnection)
        {
            int code = ((HttpURLConnection) connection).getResponseCode();

            // Any code outside 200 to 299, e.g. 404, throws before the destination file is opened,
            // so no empty file is left behind.
            if(code < 200 || code > 299)
                throw new IOException("Could not download " + this.url + ", server answered " + code);
        }

        this.size = connection.getContentLengthLong();

        try(
            InputStream inputStream = connection.getInputStream();
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(this.destination))
        ) {
            byte[] buffer = new byte[8192];
            int read;

            // read returns -1 at the end of the stream and may fill less than the whole buffer, so
            // only read bytes are written and counted.
            while((read = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, read);
                this.downloadedSize += read;
            }
        }
    }

    /**
     * Returns the downloaded part in percent, 0 while the size is unknown
     */
    public double getProgressPercentage()
    {
        if(this.size <= 0)
            return 0;

        // E.g. 2048 of 8192 bytes gives 2048 * 100.0 / 8192 = 25.0; the 100.0 keeps the division
        // in floating point.
        return this.downloadedSize * 100.0 / this.size;
    }
}
