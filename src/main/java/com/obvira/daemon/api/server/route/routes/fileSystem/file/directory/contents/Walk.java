/*
 * Lists every file and directory at any depth below a directory by reusing the checks and wrapping
 * of GetContents with an unrestricted getFiles.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class Walk extends GetContents {
    public Walk(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public List<ResultFile> execute() throws Exception {
        return super.execute();
    }

    @Override
    protected List<File> getFiles(final File directory) {
        // Accepting all entries makes the listing fully recursive; the starting directory is still
        // included and is dropped by the inherited execute.
        return (List<File>)FileUtils.listFilesAndDirs(directory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
    }
}
