/*
 * Runs the daemon's HTTP API on a Spark service and keeps a static registry of every server made
 * through the factory. A caller sets the address, the port and an optional key store, then calls
 * start(). start() builds the service, maps exception types to HTTP status codes, adds request
 * logging, a Server header and a JSON not-found reply, and then hands off to Routes to register
 * the endpoints. stop() shuts the service down and clears the running flag so that the server can
 * be started again.
 */
package com.obvira.daemon.api.server;

import com.obvira.daemon.api.server.authentication.NotAuthenticatedException;
import com.obvira.daemon.api.server.route.Routes;
import com.obvira.daemon.api.server.route.manager.RoutesManager;
import com.obvira.daemon.common.development.DevelopmentMode;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.fileSystem.file.FileAlreadyExistsException;
import com.obvira.daemon.fileSystem.file.fileDownloader.FileDownloaderSessionNotFoundException;
import com.obvira.daemon.fileSystem.remote.user.RemoteFileSystemUserNotFoundException;
import com.obvira.daemon.network.port.PortDoesNotExistException;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcessNotRunningException;
import com.obvira.daemon.system.user.SystemUserNotFoundException;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import spark.Service;

public class ApiServer {

    private static final Logger logger = LoggerFactory.getLogger(ApiServer.class);

    /**
     * Filled only by createInstance(); servers built with the constructor directly are not listed
     * here.
     */
    private static final List<ApiServer> instances = new ArrayList<>();

    private final Gson           gson          = new Gson();
    private final Routes         routes        = new Routes(this);
    private final RoutesManager  routesManager = new RoutesManager(this);

    /**
     * Guards start() and stop() against repeated calls; it is set before the service exists and
     * cleared again if startup throws.
     */
    private Boolean   isRunning = false;
    /**
     * Defaults to the address that Network reports at construction time, so setIpAddress must be
     * called before start() to listen anywhere else.
     */
    private String    ipAddress = Network.getIp().getHostAddress();
    private Service   service;
    private int       port;
    private ApiServerKeyStore keyStore;

    public void start() {
        if(this.isRunning())
            return;

        // The flag is raised first, so a second start() during startup returns at once instead of
        // igniting a second service.
        this.setIsRunning(true);

        try {
            this.service = Service.ignite();

            this.getService().ipAddress(this.getIpAddress());

            this.getService().port(this.getPort());

            // Without a key store the service serves plain HTTP; with one, no trust store is
            // given.
            if (this.getKeyStore() != null) {
                ApiServerKeyStore keyStore = this.getKeyStore();
                this.getService().secure(keyStore.getFile().getAbsolutePath(), keyStore.getPassword(), null, null);

                logger.info("TLS enabled");
            }

            // The catch-all for Exception gets the default 400, and the specific types below carry
            // their own codes.
            this.createExceptionHandler(Exception.class).register();
            this.createExceptionHandler(NotAuthenticatedException.class, 403).register();
            this.createExceptionHandler(FileNotFoundException.class, 404).register();
            this.createExceptionHandler(ProcessNotFoundException.class, 404).register();
            this.createExceptionHandler(ChildProcessNotFoundException.class, 404).register();
            this.createExceptionHandler(PortDoesNotExistException.class, 404).register();
            this.createExceptionHandler(ChildProcessNotRunningException.class, 404).register();
            this.createExceptionHandler(FileAlreadyExistsException.class, 409).register();
            this.createExceptionHandler(FileDownloaderSessionNotFoundException.class, 404).register();
            this.createExceptionHandler(SystemUserNotFoundException.class, 404).register();
            this.createExceptionHandler(RemoteFileSystemUserNotFoundException.class, 404).register();

            this.getService().before((request, response) -> {
                logger.debug(request.ip() + " " + request.requestMethod() + " " + request.uri());

                if (DevelopmentMode.isEnabled()) {
                    logger.debug("Incoming request from " + request.ip() + " for " + request.requestMethod() + " " + request.uri(), "api.server");
                }
            });

            // afterAfter runs for every response, including error and not-found replies, so each
            // one carries the Server header.
            this.getService().afterAfter((request, response) -> response.header("Server", "ObviRa Daemon"));
            this.getService().notFound((request, response) -> {
                response.type("application/json");

                return this.gson.toJson(new ErrorBody("Invalid route"));
            });

            this.routes.register();

            // Blocks until the service is listening, so an error while binding the port reaches
            // the catch below rather than happening later.
            this.getService().awaitInitialization();

            logger.info("Listening on port " + this.getPort());
        } catch (Exception exception) {
            logger.error(exception.getMessage());
            // Only the message is logged, and the flag is lowered so that a later start() call can
            // try again.
            this.setIsRunning(false);
        }
    }

    public void stop() {
        if(this.isRunning()) {
            this.getService().stop();
            // Waits for the shutdown to finish before clearing the flag, so a following start()
            // does not overlap with the old service.
            this.getService().awaitStop();
            this.setIsRunning(false);
        }
    }

    public Boolean isRunning() {
        return this.isRunning;
    }

    public void setIsRunning(Boolean isRunning) {
        this.isRunning = isRunning;
    }

    public Service getService() {
        return this.service;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ApiServerKeyStore getKeyStore() {
        return this.keyStore;
    }

    public void setKeyStore(ApiServerKeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public RoutesManager getRoutesManager() {
        return this.routesManager;
    }

    private <T extends Exception> ExceptionHandler<T> createExceptionHandler(Class<T> exceptionClass, final int code) {
        return new ExceptionHandler<>(this, exceptionClass, code);
    }

    /**
     * Exceptions registered without a code are answered with 400.
     */
    private <T extends Exception> ExceptionHandler<T> createExceptionHandler(Class<T> exceptionClass) {
        return this.createExceptionHandler(exceptionClass, 400);
    }

    public static ApiServer createInstance() {
        ApiServer instance = new ApiServer();

        instances.add(instance);

        return instance;
    }

    /**
     * Returns the live registry list itself, so changes made by the caller affect what later
     * callers see.
     */
    public static List<ApiServer> getInstances() {
        return instances;
    }
}
