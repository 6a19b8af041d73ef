/*
 * Reports the Linux distribution name and version that LinuxPlatform.getRelease supplies, as a
 * two-field object.
 */
package com.obvira.daemon.api.server.route.routes.operatingSystem.linux;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.platform.linux.LinuxPlatform;
import com.obvira.daemon.platform.linux.LinuxPlatformRelease;
import com.google.gson.annotations.SerializedName;

public class GetRelease extends Route<Object> {

    public GetRelease(Request request, Response response)
    {
        super(request, response);
    }

    @Override
    public ResponseObject execute() throws Exception {
        // Unlike the package routes, this route calls LinuxPlatform without first checking that
        // the host runs Linux.
        return new ResponseObject(LinuxPlatform.getRelease());
    }

    private static class ResponseObject {
        @SerializedName("distroName")
        private String distroName;

        @SerializedName("version")
        private String version;

        public ResponseObject(LinuxPlatformRelease release) {
            // getDistro is dereferenced directly, so a null distro makes the constructor throw
            // NullPointerException out of execute.
            this.distroName = release.getDistro().getName();
            this.version = release.getVersion();
        }
    }

}
