/*
 * Route that grants an existing system user permissions on a list of files. The "paths" parameter
 * holds Base64-encoded paths, which getFiles turns into File objects through FileUtils.fromBase64.
 * Execute first checks that the user exists, then calls assignFileSystemFilePermission once per
 * file, in list order, and answers with null.
 */
package com.obvira.daemon.api.server.route.routes.system.user.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;
import com.obvira.daemon.system.user.SystemUserNotFoundException;
import com.obvira.daemon.system.user.SystemUsers;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public class AssignPermissions extends Route<String> {

    public AssignPermissions(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        String name = request.getInput().getParameters().get("name").getValue();

        if (!SystemUsers.exists(name)) {
            throw new SystemUserNotFoundException("User " + name + " does not exist");
        }
        // An empty paths list passes the existence check and then grants nothing. The user is
        // fetched again from SystemUsers on each iteration.
        for (File file : getFiles()) {
            SystemUser systemUser = SystemUsers.get(request.getInput().getParameters().get("name").getValue());
            systemUser.assignFileSystemFilePermission(file);
        }
        return null;

    }

    /**
     * The whole list is decoded and collected before the loop starts. A decoding failure in
     * fromBase64 therefore surfaces from execute before any permission is assigned.
     */
    private List<File> getFiles() {
        return request.getInput().getParameters().get("paths").getList()
                .stream()
                .map(FileUtils::fromBase64)
                .collect(Collectors.toList());
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"name", "paths"};
    }
}
