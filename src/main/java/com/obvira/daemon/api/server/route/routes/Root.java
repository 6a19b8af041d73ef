/*
 * Answers the API root with a fixed name and, when Build supplies a version, that version's id and
 * whether it is the latest. Result is serialized through its SerializedName keys, giving a shape
 * like {"name":"ObviRa Daemon","version":{"id":3,"isLatest":true}}; with no version, the version
 * field stays null.
 */
package com.obvira.daemon.api.server.route.routes;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.build.Build;
import com.obvira.daemon.common.version.Version;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Root extends Route<Object> {
    private static final Logger logger = LoggerFactory.getLogger(Root.class);

    public Root(Request request, Response response) {
        super(request, response);
    }

    @Override
    public Result execute() throws Exception {
        // Any exception while building the result is logged with its full stack trace, and execute
        // then returns null, which the route manager turns into a 204 with an empty body.
        try {
            Result result = new Result();
            Version version = Build.getVersion();

            // A null version is not an error: the name is still returned and only the version part
            // is left out.
            if (version != null) {
                result.version = new Result.VersionResult();
                result.version.id = version.getId();
                result.version.isLatest = version.isLatest();
            }

            return result;
        } catch (Exception exception) {
            logger.error(ExceptionUtils.getStackTrace(exception));
        }

        return null;
    }

    private static class Result {
        @SerializedName("name")
        private final String name = "ObviRa Daemon";

        @SerializedName("version")
        private VersionResult version;

        private static class VersionResult {
            @SerializedName("id")
            public int id;

            @SerializedName("isLatest")
            public boolean isLatest;
        }
    }
}
