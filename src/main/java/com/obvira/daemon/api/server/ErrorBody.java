/*
 * Builds the nested object that ExceptionHandler turns into JSON with Gson; the private inner
 * class gives the JSON its second level under "error".
 */
package com.obvira.daemon.api.server;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body of an error answer: {"error": {"message": "..."}}.
 */
public class ErrorBody {

    @SerializedName("error")
    private final Error error;

    public ErrorBody(String message) {
        this.error = new Error(message);
    }

    private static class Error {

        @SerializedName("message")
        private final String message;

        private Error(String message) {
            this.message = message;
        }
    }
}
