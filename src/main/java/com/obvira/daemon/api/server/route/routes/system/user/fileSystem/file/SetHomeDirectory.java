/*
 * Route that sets an existing system user's home directory. It checks, in order, that the user
 * exists, that the Base64-encoded "path" decodes to something that exists, and that this is a
 * directory. These checks throw SystemUserNotFoundException, FileNotFoundException or IOException
 * respectively, and setHomeDirectory is called only after all three pass.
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
import java.io.FileNotFoundException;
import java.io.IOException;

public class SetHomeDirectory  extends Route<String> {

    public SetHomeDirectory(Request request, Response response) {
        super(request, response);
    }


    @Override
    public String execute() throws Exception {
        String name = request.getInput().getParameters().get("name").getValue();

        if (!SystemUsers.exists(name)) {
            throw new SystemUserNotFoundException("User " + name + " does not exist");
        }

        // The path arrives Base64-encoded and is decoded with FileUtils.fromBase64, the same call
        // used for the paths list when assigning file permissions.
        File directory = FileUtils.fromBase64(request.getInput().getParameters().get("path").getValue());

        if (!directory.exists()) {
            throw new FileNotFoundException("Could not find directory");
        }

        // This check follows the exists check because isDirectory is also false for a missing
        // path. With this order, a missing path reports "not found" rather than "must be a
        // directory".
        if (!directory.isDirectory()) {
            throw new IOException("File must be a directory");
        }

        SystemUser systemUser = SystemUsers.get(request.getInput().getParameters().get("name").getValue());
        systemUser.setHomeDirectory(directory);
        return null;

    }


    @Override
    public String[] getRequiredParameters() {
        return new String[]{"name", "path"};
    }
}
