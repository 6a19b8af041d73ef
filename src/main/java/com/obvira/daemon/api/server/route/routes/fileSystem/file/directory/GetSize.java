/*
 * Reports the total size in bytes of all regular files anywhere below a directory.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;

import org.apache.commons.io.filefilter.TrueFileFilter;

public class GetSize extends Route<Long> {
    public GetSize(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public Long execute() throws Exception {
        final File directory = FileUtils.fromBase64(request.getInput().getParameters().get("path").getValue());

        if (!directory.exists() || !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        long totalSize = 0L;

        // Both filters accept everything, so the listing recurses through every subdirectory and
        // also includes the directories themselves.
        final Collection<File> files = org.apache.commons.io.FileUtils.listFilesAndDirs(directory,
            TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);

        // Directory entries are skipped because only file lengths count; files of 100 and 250
        // bytes in different subfolders give 350, and an empty directory gives 0.
        for (final File file : files) {
            if (!file.isFile()) {
                continue;
            }

            totalSize += file.length();
        }

        return totalSize;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "path",
        };
    }
}
