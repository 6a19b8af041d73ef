/*
 * Extracts a zip archive into an existing directory and, when a system user is resolved from the
 * request, gives that user permission on each extracted entry. Both passes over the archive apply
 * the same isWithin test, so an entry whose resolved path leaves the destination is neither
 * written nor touched. A permission failure on one entry is logged and the remaining entries
 * continue.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeroturnaround.zip.ZipUtil;

public class Unzip extends Route<String> implements FileSystemSystemUserTrait {

    public static final Logger logger = LoggerFactory.getLogger(Unzip.class);

    public Unzip(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        final File origin = FileUtils.fromBase64(request.getInput().getParameters().get("origin").getValue());
        final File destination = FileUtils.fromBase64(request.getInput().getParameters().get("destination").getValue());

        if (!origin.exists() || !origin.isFile()) {
            throw new FileNotFoundException("Origin file does not exist");
        }

        if (!destination.exists() || !destination.isDirectory()) {
            throw new FileNotFoundException("Destination directory does not exist");
        }

        // The name mapper returns null for entries outside the destination, which makes ZipUtil
        // skip them; with destination /data/out, an entry named ../etc/x resolves to /data/etc/x
        // and is dropped.
        ZipUtil.unpack(origin, destination, name -> isWithin(destination, new File(destination, name)) ? name : null);

        final SystemUser systemUser = getSystemUser(request, "systemUserName");

        if (systemUser != null) {
            // The archive is read a second time to revisit the same entry names, because the
            // unpack call returns nothing about what it wrote.
            ZipUtil.iterate(origin, (inputStream, zipEntry) -> {
                final File entryFile = new File(destination.getPath(), zipEntry.getName());

                if (!isWithin(destination, entryFile)) {
                    return;
                }

                try {
                    systemUser.assignFileSystemFilePermission(entryFile);
                } catch (Exception e) {
                    logger.error(ExceptionUtils.getStackTrace(e));
                }
            });
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "origin",
            "destination",
        };
    }

    /**
     * Canonicalizes both paths, resolving .. and symbolic links, then compares whole name
     * elements, so /data/out2/x is not inside /data/out; an IOException counts as outside.
     */
    private static boolean isWithin(final File directory, final File file) {
        try {
            return file.getCanonicalFile().toPath().startsWith(directory.getCanonicalFile().toPath());
        } catch (IOException e) {
            return false;
        }
    }

}
