package com.obvira.daemon.common.time;

import com.google.gson.annotations.SerializedName;

/**
 * A point in time, kept as a Unix timestamp in seconds.
 */
public class Time {

    @SerializedName("timestamp")
    private final long timestamp;

    public Time(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public static Time now() {
        return new Time(System.currentTimeMillis() / 1000);
    }
}
