/*
 * Holds one line of child process output with its stream flag and creation time, serialized by
 * Gson under the annotated names.
 */
package com.obvira.daemon.process.childProcess.io;

import com.obvira.daemon.common.time.Time;
import com.google.gson.annotations.SerializedName;

public class OutputItem
{
    /**
     * index is the only mutable field; it stays 0 until setIndex assigns a position.
     */
    @SerializedName("index")
    protected long index;

    @SerializedName("value")
    protected final String value;

    @SerializedName("isError")
    protected final boolean isError;

    @SerializedName("timeCreated")
    protected final Time timeCreated;

    public OutputItem(String value, boolean isError)
    {
        this.value = value;
        this.isError = isError;
        this.timeCreated = Time.now();
    }

    public long getIndex()
    {
        return this.index;
    }

    public void setIndex(long index)
    {
        this.index = index;
    }

    public String getValue()
    {
        return this.value;
    }

    public boolean isError()
    {
        return this.isError;
    }

    public Time getTimeCreated()
    {
        return this.timeCreated;
    }

    @Override
    public String toString()
    {
        // Returns only the text, so concatenation prints the raw line without the flag or time.
        return this.getValue();
    }
}
