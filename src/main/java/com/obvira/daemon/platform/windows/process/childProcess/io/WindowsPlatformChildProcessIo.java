package com.obvira.daemon.platform.windows.process.childProcess.io;

import com.obvira.daemon.platform.windows.bridge.IWindowsBridge;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResult;
import com.obvira.daemon.platform.windows.bridge.result.WindowsBridgeResults;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcess;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcessException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Output of a child process, delivered by the bridge through a callback.
 */
public class WindowsPlatformChildProcessIo
{
    private WindowsPlatformChildProcess childProcess;

    /**
     * Copy-on-write, because callbacks may be added while the bridge thread is delivering output.
     */
    private List<IWindowsPlatformChildProcessIoOnOutputCallback> onOutputCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Held in a field so JNA does not free it while the bridge may still invoke it.
     */
    private IWindowsBridge.IChildProcessOnOutputCallback onOutputListenerCallback;

    private CountDownLatch destroyLatch = new CountDownLatch(1);

    private boolean isListening = false;

    public WindowsPlatformChildProcessIo(WindowsPlatformChildProcess childProcess)
    {
        this.childProcess = childProcess;
    }

    public void onOutput(IWindowsPlatformChildProcessIoOnOutputCallback callback)
    {
        onOutputCallbacks.add(callback);
    }

    /**
     * Registers with the bridge and blocks until destroy, then removes the bridge callback. Needs
     * the child process id, so it runs after spawn, at most once.
     */
    public void listen() throws Exception
    {
        if (isListening) {
            throw new WindowsPlatformChildProcessException("Already listening to io");
        }

        isListening = true;

        onOutputListenerCallback = (value, isError) -> {
            WindowsPlatformChildProcessOutputItem item = new WindowsPlatformChildProcessOutputItem(value, isError);
            onOutputCallbacks.forEach(callback -> callback.invoke(item));
        };

        WindowsBridgeResult result = WindowsBridgeResults.get(WindowsBridge.getInstance().onChildProcessOutput(childProcess.getId(), onOutputListenerCallback));
        int callbackId;

        try {
            if (result.isError()) {
                throw new WindowsPlatformChildProcessException(result.getErrorMessage());
            }

            callbackId = result.getResultValueAsInteger();
        } finally {
            result.delete();
        }

        destroyLatch.await();

        WindowsBridgeResults.get(WindowsBridge.getInstance().removeChildProcessOnOutputCallback(childProcess.getId(), callbackId)).delete();
    }

    /**
     * Ends listen. Called on exit; calling it before listen makes listen return straight away.
     */
    public void destroy()
    {
        destroyLatch.countDown();
    }
}
