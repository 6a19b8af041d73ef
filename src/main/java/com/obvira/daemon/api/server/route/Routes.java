/*
 * Scans the routes package at startup and hands each concrete Route subclass to the server's
 * RoutesManager, with the path and HTTP method taken from the class's package and name. Every
 * route except Serve gets an authentication check run before it; Serve is registered twice, once
 * for an id and once for an id followed by more path. The shared transformer turns a route's
 * returned model into JSON, except a Response, which has already written its own body. register
 * must run after the Spark service exists, because RoutesManager registers each route at once.
 */
package com.obvira.daemon.api.server.route;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.authentication.Authentication;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.manager.RoutesManagerRoute;
import com.obvira.daemon.api.server.route.routes.Root;
import com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink.Serve;
import com.google.common.reflect.ClassPath;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.regex.Pattern;

import spark.ResponseTransformer;
import spark.route.HttpMethod;

/**
 * Registers every route class below the routes package. The path is the class's package below
 * routes, then the class name with its first letter lower-cased (routes.Root is "/"); the method is
 * GET for reading routes, DELETE for Delete*, POST for all others.
 */
public class Routes {

    private static final String PACKAGE = Routes.class.getPackageName() + ".routes";

    /**
     * matches() needs the whole simple name to fit, so GetStatus is GET but a name like ForGet
     * falls through to POST.
     */
    private static final Pattern GET_NAMES = Pattern.compile(
        "Root|Get.*|Exists|IsDirectory|SessionExists|Read|Walk|Ping|MD5Checksum|SHA1Checksum|Serve"
    );

    private final ApiServer apiServer;

    private final Gson gson = new Gson();

    /**
     * A route that returns the Response wrapper has written its own body, so nothing is added.
     */
    private final ResponseTransformer responseTransformer = model -> model instanceof Response ? "" : this.gson.toJson(model);

    public Routes(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    public void register() throws IOException {
        for (ClassPath.ClassInfo classInfo : ClassPath.from(Routes.class.getClassLoader()).getTopLevelClassesRecursive(PACKAGE)) {
            Class<?> type = classInfo.load();

            // Skips helper classes and abstract bases found in the same packages.
            if (!Route.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) {
                continue;
            }

            @SuppressWarnings("unchecked")
            Class<? extends Route> routeClass = (Class<? extends Route>) type;

            // Hotlinks are public links: served by id, without authentication
            if (routeClass.equals(Serve.class)) {
                String endpoint = getEndpoint(routeClass) + "/:id";

                this.register(new RoutesManagerRoute(HttpMethod.get, endpoint, "*/*", routeClass, this.responseTransformer));
                // The second pattern accepts any further path after the id; both patterns map to
                // the same class.
                this.register(new RoutesManagerRoute(HttpMethod.get, endpoint + "/*", "*/*", routeClass, this.responseTransformer));

                continue;
            }

            RoutesManagerRoute route = new RoutesManagerRoute(getMethod(routeClass), getEndpoint(routeClass), "*/*", routeClass, this.responseTransformer);
            route.before(Authentication::ensureAuthenticated);

            this.register(route);
        }
    }

    private void register(RoutesManagerRoute route) {
        this.apiServer.getRoutesManager().register(route);
    }

    private static String getEndpoint(Class<? extends Route> routeClass) {
        if (routeClass.equals(Root.class)) {
            return "/";
        }

        // For package routes.fileSystem.file.hotlink the part after PACKAGE is
        // ".fileSystem.file.hotlink", which becomes "/fileSystem/file/hotlink"; with class Serve
        // the endpoint is "/fileSystem/file/hotlink/serve".
        String path = routeClass.getPackageName().substring(PACKAGE.length()).replace('.', '/');
        String name = routeClass.getSimpleName();

        return path + "/" + Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static HttpMethod getMethod(Class<? extends Route> routeClass) {
        String name = routeClass.getSimpleName();

        if (GET_NAMES.matcher(name).matches()) {
            return HttpMethod.get;
        }

        // Checked after GET_NAMES, so a name matching both lists is GET.
        if (name.startsWith("Delete")) {
            return HttpMethod.delete;
        }

        return HttpMethod.post;
    }
}
