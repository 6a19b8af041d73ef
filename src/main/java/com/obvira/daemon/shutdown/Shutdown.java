package com.obvira.daemon.shutdown;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.obvira.daemon.infrastructure.node.Nodes;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.crash.GlobalCrashManager;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stops the daemon's services. Runs once, whether from the JVM shutdown hook or called directly.
 */
public class Shutdown {

    private static final Logger logger = LoggerFactory.getLogger(Shutdown.class);

    private static boolean isShuttingDown = false;

    public static void registerHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(Shutdown::run, "shutdown"));
    }

    public static boolean isShuttingDown() {
        return isShuttingDown;
    }

    /**
     * Reports the node offline, then stops the API servers, the remote file system hosts, the
     * running child processes and the crash worker. A failing step is logged and the rest still
     * run.
     */
    public static void run() {
        synchronized (Shutdown.class) {
            if (isShuttingDown) {
                return;
            }

            isShuttingDown = true;
        }

        logger.info("Shutting down");

        step("report the node offline", () -> Nodes.getSelf().getStatus().update(false));
        step("stop the API servers", () -> {
            for (ApiServer apiServer : ApiServer.getInstances()) {
                apiServer.stop();
            }
        });
        step("stop the remote file system hosts", RemoteFileSystemHosts::stop);
        step("stop the child processes", ChildProcesses::stopAll);
        step("stop the crash worker", () -> {
            if (GlobalCrashManager.workerIsRunning()) {
                GlobalCrashManager.destroyWorker();
            }
        });
    }

    private static void step(String name, Step step) {
        try {
            step.run();
        } catch (Exception e) {
            logger.error("Could not " + name + ": " + ExceptionUtils.getStackTrace(e));
        }
    }

    private interface Step {
        void run() throws Exception;
    }
}
