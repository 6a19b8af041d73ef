package com.obvira.daemon.api.server;

import com.google.gson.Gson;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers an exception of the given type (or a subtype without its own handler) with the given
 * status code and an ErrorBody holding the exception's message.
 */
public class ExceptionHandler<T extends Exception> {

    private static final Logger logger = LoggerFactory.getLogger(ExceptionHandler.class);

    private static final Gson gson = new Gson();

    private final ApiServer apiServer;

    private final Class<T> exceptionClass;

    private final int code;

    public ExceptionHandler(ApiServer apiServer, Class<T> exceptionClass, int code) {
        this.apiServer = apiServer;
        this.exceptionClass = exceptionClass;
        this.code = code;
    }

    public void register() {
        this.apiServer.getService().exception(this.exceptionClass, (exception, request, response) -> {
            logger.debug(ExceptionUtils.getStackTrace(exception));

            response.status(this.code);
            response.type("application/json");
            response.body(gson.toJson(new ErrorBody(exception.getMessage())));
        });
    }
}
