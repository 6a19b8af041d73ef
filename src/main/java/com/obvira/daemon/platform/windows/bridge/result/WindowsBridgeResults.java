package com.obvira.daemon.platform.windows.bridge.result;

import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.WindowsBridgeException;

public class WindowsBridgeResults {

    /**
     * Wraps a result id returned by a bridge call. Throws when the bridge holds no result with
     * that id.
     */
    public static WindowsBridgeResult get(long resultId) {
        if (!WindowsBridge.getInstance().resultExists(resultId)) {
            throw new WindowsBridgeException("Windows bridge result " + resultId + " does not exist");
        }

        return new WindowsBridgeResult(resultId);
    }
}
