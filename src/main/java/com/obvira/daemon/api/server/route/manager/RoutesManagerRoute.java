/*
 * Holds the registration data for one HTTP endpoint (method, path, accept type and an optional
 * response transformer) together with the class of the route to run, and wires it into a Spark
 * service. registerWithService builds a Spark handler that, on each request, wraps the Spark
 * request and response, runs the optional before hook, builds a fresh route instance by
 * reflection, checks that the route's required parameters are present and then executes it. The
 * handler reads the before field on every request, so a hook set with before() takes effect
 * whether it is set before or after registration.
 */
package com.obvira.daemon.api.server.route.manager;

import com.obvira.daemon.api.server.request.Request;
import com.obvira.daemon.api.server.request.input.parameter.RequestParameterException;
import com.obvira.daemon.api.server.response.Response;
import com.obvira.daemon.api.server.route.IRouteBefore;
import com.obvira.daemon.api.server.route.Route;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import spark.ResponseTransformer;
import spark.ResponseTransformerRouteImpl;
import spark.RouteImpl;
import spark.Service;
import spark.route.HttpMethod;

public class RoutesManagerRoute {
    private final HttpMethod method;
    private final String endpoint;
    private final String acceptType;
    private final ResponseTransformer responseTransformer;
    /**
     * Must declare a public constructor taking (Request, Response), because createRouteInstance
     * looks it up with getConstructor; without one, every request to this endpoint fails with
     * NoSuchMethodException.
     */
    private Class<? extends Route> routeClass;
    /**
     * Optional hook that runs ahead of route construction; null means no hook.
     */
    private IRouteBefore before;

    public RoutesManagerRoute(HttpMethod method, String endpoint, String acceptType, Class<? extends Route> routeClass, ResponseTransformer responseTransformer) {
        this.method = method;
        this.endpoint = endpoint;
        this.acceptType = acceptType;
        this.routeClass = routeClass;
        this.responseTransformer = responseTransformer;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public String getAcceptType() {
        return this.acceptType;
    }

    /**
     * A new route object is built for every request, so route instances carry no state from one
     * request to the next.
     */
    public Route createRouteInstance(Request request, Response response) throws Exception {
        Constructor<? extends Route> constructor = routeClass.getConstructor(Request.class, Response.class);
        try {
            return constructor.newInstance(request, response);
        } catch (InvocationTargetException exception) {
            // A constructor that reads a parameter throws through reflection; pass on its own
            // exception, so it gets its own status code and message.
            throw exception.getCause() instanceof Exception ? (Exception) exception.getCause() : exception;
        }
    }

    public ResponseTransformer getResponseTransformer() {
        return this.responseTransformer;
    }

    public void before(IRouteBefore before) {
        this.before = before;
    }

    /**
     * Runs before the route is constructed, so a hook that throws stops the request before any
     * parameter check or route code.
     */
    public void invokeBefore(Request request, Response response) throws Exception {
        if (before != null) {
            before.invoke(request, response);
        }
    }

    public void registerWithService(Service service) {
        // None of the steps below catch exceptions, so anything thrown by the hook, the
        // constructor, the parameter check or execute leaves this handler unchanged.
        spark.Route sparkRoute = (sparkRequest, sparkResponse) -> {
            Request request = new Request(sparkRequest);
            Response response = new Response(sparkResponse);

            // Invoke the before method, if present
            this.invokeBefore(request, response);

            // Create the new route instance
            Route route = this.createRouteInstance(request, response);

            // Validate the needed parameters
            for (String name : route.getRequiredParameters()) {
                // Only the presence of each name is checked, not its value; the route's
                // constructor has already run by this point, but execute has not.
                if (!request.getInput().getParameters().exists(name)) {
                    throw new RequestParameterException("Parameter \"" + name + "\" is required");
                }
            }

            // Execute the new route and return its value
            Object result = route.execute();
            // A null result becomes 204 No Content with an empty body, so routes that return null,
            // such as Delete, answer 204 instead of a serialized null.
            if (result == null) {
                response.setStatusCode(204);

                return "";
            }

            return result;
        };

        // Get the actual Spark route implementation
        RouteImpl sparkRouteImplementation;
        // With a transformer, Spark renders the returned object through it; without one, Spark's
        // default handling of the returned value applies.
        if (getResponseTransformer() != null) {
            sparkRouteImplementation = ResponseTransformerRouteImpl.create(this.getEndpoint(), this.getAcceptType(), sparkRoute, this.getResponseTransformer());
        } else {
            sparkRouteImplementation = RouteImpl.create(this.getEndpoint(), this.getAcceptType(), sparkRoute);
        }

        // Register the new route
        service.addRoute(this.getMethod(), sparkRouteImplementation);
    }
}
