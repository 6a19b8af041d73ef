package com.obvira.daemon.common.dataTypes;

import java.net.URI;

public class Uri {

    private final URI uri;

    private Uri(URI uri) {
        this.uri = uri;
    }

    /**
     * Throws IllegalArgumentException for text that is not a URI.
     */
    public static Uri fromString(String uri) {
        return new Uri(URI.create(uri));
    }

    @Override
    public String toString() {
        return this.uri.toString();
    }
}
