/*
 * Holds callbacks of a chosen type for subclasses to fire. The copy-on-write list lets callbacks
 * be added or removed while another thread iterates, and each iteration sees a snapshot.
 */
package com.obvira.daemon.common.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Listener<CallbackType> {
    private List<CallbackType> callbacks = new CopyOnWriteArrayList<>();

    public List<CallbackType> getCallbacks() {
        return this.callbacks;
    }

    public void addCallback(CallbackType callback) {
        // Duplicates are allowed, so a callback added twice fires twice, and removeCallback drops
        // only its first occurrence.
        this.callbacks.add(callback);
    }

    public void removeCallback(CallbackType callback) {
        this.callbacks.remove(callback);
    }
}
