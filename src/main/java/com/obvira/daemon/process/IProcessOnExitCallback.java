/*
 * Callback with no arguments, so it gets neither an exit code nor the process.
 */
package com.obvira.daemon.process;

public interface IProcessOnExitCallback {
    void invoke();
}
