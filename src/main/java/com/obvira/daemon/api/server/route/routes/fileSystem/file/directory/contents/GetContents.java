/*
 * Lists the entries directly inside a directory, one level deep, and wraps each in a ResultFile
 * built from the requested directory and the entry. execute does the checks and wrapping while
 * getFiles chooses which files appear, so a subclass can change the depth by overriding getFiles
 * alone.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file.directory.contents;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.filefilter.IOFileFilter;

public class GetContents extends Route<List<ResultFile>> {
    public GetContents(final Request request, final Response response) {
        super(request, response);
    }

    @Override
    public List<ResultFile> execute() throws Exception {
        final File directory = FileUtils.fromBase64(request.getInput().getParameters().get("path").getValue());

        // Missing paths and regular files are both rejected here.
        if (!directory.exists() || !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        final List<File> files = getFiles(directory);
        final List<ResultFile> responseFiles = new ArrayList<>();

        for (final File file : files) {
            // listFilesAndDirs includes the starting directory itself in its result, and this
            // comparison drops it so only its contents are returned.
            if (file.toPath().compareTo(directory.toPath()) == 0) {
                continue;
            }

            responseFiles.add(new ResultFile(directory, file));
        }

        return responseFiles;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[] {
            "path",
        };
    }

    /**
     * Both filters accept an entry only when its parent path equals the requested directory, so
     * /srv/a/b.txt and /srv/a/b are kept while /srv/a/b/c.txt is excluded.
     */
    protected List<File> getFiles(final File directory) {
        return (List<File>)org.apache.commons.io.FileUtils.listFilesAndDirs(directory, new IOFileFilter() {
                @Override
                public boolean accept(final File file) {
                    return file.getParentFile().toPath().compareTo(directory.toPath()) == 0;
                }

                @Override
                public boolean accept(final File dir, final String name) {
                    // The name-based overload rejects every entry.
                    return false;
                }
        }, new IOFileFilter() {
                @Override
                public boolean accept(final File file) {
                    return file.getParentFile().toPath().compareTo(directory.toPath()) == 0;
                }

                @Override
                public boolean accept(final File dir, final String name) {
                    return false;
                }
        });
    }
}
