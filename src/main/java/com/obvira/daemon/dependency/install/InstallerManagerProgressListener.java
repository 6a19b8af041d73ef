/*
 * Passes one progress report on to every callback that getCallbacks returns.
 */
package com.obvira.daemon.dependency.install;

import com.obvira.daemon.common.listener.Listener;

public class InstallerManagerProgressListener extends Listener<IInstallerManagerProgressCallback> {
    public void invoke(InstallerManagerProgress progress) {
        getCallbacks().forEach(callback -> callback.invoke(progress));
    }
}
