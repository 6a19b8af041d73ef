/*
 * Callback without arguments, return value or checked exceptions.
 */
package com.obvira.daemon.common.listener;

public interface ISimpleListenerCallback {
    void invoke();
}
