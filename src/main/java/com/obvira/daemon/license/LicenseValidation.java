/*
 * Schedules an hourly licence check on a daemon timer thread; the first check runs one hour after
 * the call. A failed check logs the error, runs Shutdown and exits with code 1.
 */
package com.obvira.daemon.license;

import com.obvira.daemon.shutdown.Shutdown;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseValidation {

    private static final Logger logger = LoggerFactory.getLogger(LicenseValidation.class);

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour.
     */
    private static final long INTERVAL = 60 * 60 * 1000;

    private static Timer timer;

    /**
     * Validates the licence again every hour; a failure shuts the daemon down with exit code 1.
     */
    public static synchronized void initPeriodicChecks() {
        // Later calls return early, so only one timer is ever created.
        if (timer != null) {
            return;
        }

        // A daemon thread, so the timer alone does not keep the JVM running.
        timer = new Timer("license-validation", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    License.validate();
                } catch (Exception e) {
                    logger.error(ExceptionUtils.getStackTrace(e));
                    Shutdown.run();
                    System.exit(1);
                }
            }
        }, INTERVAL, INTERVAL);
    }
}
