package com.obvira.daemon.fileSystem.file;

import java.io.File;
import java.util.Base64;

public class FileUtils
{
    /**
     * Returns the provided base 64 path as File instance
     */
    public static File fromBase64(String base64)
    {
        String absolutePath = new String(Base64.getDecoder().decode(base64));

        return new File(absolutePath);
    }
}
