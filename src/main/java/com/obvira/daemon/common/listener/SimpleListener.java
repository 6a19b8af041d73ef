/*
 * Fires argument-less callbacks in registration order, either on the calling thread or on a new
 * thread whose handle is returned so callers can join it.
 */
package com.obvira.daemon.common.listener;

public class SimpleListener extends Listener<ISimpleListenerCallback> {
    public void invoke() {
        // If one callback throws, the callbacks after it are not run.
        getCallbacks().forEach(ISimpleListenerCallback::invoke);
    }

    public Thread invokeAsync() {
        Thread thread = new Thread(this::invoke);

        thread.start();

        return thread;
    }
}
