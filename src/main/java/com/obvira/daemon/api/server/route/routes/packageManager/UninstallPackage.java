/*
 * Uninstalls the package named by the required name parameter through LinuxPackages, but only on
 * Linux. Elsewhere nothing happens, and either way the route's result is null.
 */
package com.obvira.daemon.api.server.route.routes.packageManager;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.platform.linux.packages.LinuxPackages;

import org.apache.commons.lang3.SystemUtils;

public class UninstallPackage extends Route<String> {

    public UninstallPackage(Request request, Response response) {
        super(request, response);
    }
    @Override
    public String execute() throws Exception {
        // IS_OS_LINUX comes from the os.name system property; on other systems the name is never
        // looked up.
        if (SystemUtils.IS_OS_LINUX) {
            LinuxPackages.get(request.getInput().getParameters().get("name").getValue()).uninstall();
        }

        return null;
    }
    @Override
    public String[] getRequiredParameters()
    {
        return new String[] {"name"};
    }
}
