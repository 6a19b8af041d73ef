/*
 * Wraps the id of a result that the Windows bridge singleton holds, and reads every value through
 * that singleton. Callers check isError, read the value in one typed form and then call delete.
 * WindowsPlatformProcess calls delete in finally blocks, so the id is released even when a read
 * throws.
 */
package com.obvira.daemon.platform.windows.bridge.result;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A result held by the bridge. Every getter asks the bridge again; delete() releases the id.
 */
public class WindowsBridgeResult {

    private final long id;

    public WindowsBridgeResult(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public boolean isError() {
        return WindowsBridge.getInstance().resultIsError(this.id);
    }

    public String getErrorMessage() {
        return WindowsBridge.getInstance().getResultErrorMessage(this.id);
    }

    public boolean getResultValueAsBoolean() {
        return WindowsBridge.getInstance().getResultValueAsBoolean(this.id);
    }

    public int getResultValueAsInteger() {
        return WindowsBridge.getInstance().getResultValueAsInteger(this.id);
    }

    public long getResultValueAsLong() {
        return WindowsBridge.getInstance().getResultValueAsLong(this.id);
    }

    public double getResultValueAsDouble() {
        return WindowsBridge.getInstance().getResultValueAsDouble(this.id);
    }

    public String getResultValueAsString() {
        return WindowsBridge.getInstance().getResultValueAsString(this.id);
    }

    public JsonElement getResultValueAsJson() {
        // The bridge returns JSON as text, and it is parsed again on every call. Malformed text
        // makes Gson throw JsonSyntaxException.
        return JsonParser.parseString(WindowsBridge.getInstance().getResultValueAsJson(this.id));
    }

    /**
     * The value is a JSON array; each element is read as a string, so [12, 40] gives ["12", "40"].
     */
    public List<String> getResultValueAsList() {
        List<String> list = new ArrayList<>();

        // getAsJsonArray throws IllegalStateException when the parsed value is not a JSON array.
        for (JsonElement element : getResultValueAsJson().getAsJsonArray()) {
            list.add(element.getAsString());
        }

        // An empty JSON array gives an empty list, not null.
        return list;
    }

    public void delete() {
        WindowsBridge.getInstance().deleteResult(this.id);
    }
}
