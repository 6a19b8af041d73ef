package com.obvira.daemon.api.server.route.manager;

import com.obvira.daemon.api.server.ApiServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the routes of one ApiServer and registers each with the server's Spark service, which must
 * already exist.
 */
public class RoutesManager {

    private final ApiServer apiServer;

    private final List<RoutesManagerRoute> routes = new ArrayList<>();

    public RoutesManager(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    public void register(RoutesManagerRoute route) {
        route.registerWithService(this.apiServer.getService());

        this.routes.add(route);
    }
}
