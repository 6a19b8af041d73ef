/*
 * Creates a new empty file at a base64-encoded path and optionally assigns it to a system user.
 * Any existing path, whether file or directory, is refused with FileAlreadyExistsException, so
 * existing content is never truncated or touched.
 */
package com.obvira.daemon.api.server.route.routes.fileSystem.file;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.api.server.route.routes.fileSystem.FileSystemSystemUserTrait;
import com.obvira.daemon.fileSystem.file.FileAlreadyExistsException;
import com.obvira.daemon.fileSystem.file.FileUtils;
import com.obvira.daemon.system.user.SystemUser;

import java.io.File;

public class Create extends Route<String> implements FileSystemSystemUserTrait {
    public Create(Request request, Response response) {
        super(request, response);
    }

    @Override
    public String execute() throws Exception {
        File file = FileUtils.fromBase64(
            request.getInput().getParameters().get("path").getValue()
        );

        if (file.exists()) {
            throw new FileAlreadyExistsException();
        }

        // Commons IO touch creates the empty file, making missing parent directories along the
        // way.
        org.apache.commons.io.FileUtils.touch(file);

        SystemUser systemUser = getSystemUser(request, "systemUserName");
        if (systemUser != null) {
            systemUser.assignFileSystemFilePermission(file);
        }

        return null;
    }

    @Override
    public String[] getRequiredParameters() {
        return new String[]{"path"};
    }
}
