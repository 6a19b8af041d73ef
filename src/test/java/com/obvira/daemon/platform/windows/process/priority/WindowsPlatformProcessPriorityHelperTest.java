package com.obvira.daemon.platform.windows.process.priority;

import static com.obvira.daemon.platform.windows.process.priority.WindowsPlatformProcessPriorityHelper.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The nice value a CPU limit carries becomes the priority class WindowsProcess hands the bridge.
 */
class WindowsPlatformProcessPriorityHelperTest {

    @Test
    void niceValuesMapToPriorityClassBands() {
        int[][] cases = {
            {-20, REALTIME_PRIORITY_CLASS}, {-15, REALTIME_PRIORITY_CLASS},
            {-14, HIGH_PRIORITY_CLASS}, {-8, HIGH_PRIORITY_CLASS},
            {-7, ABOVE_NORMAL_PRIORITY_CLASS}, {-1, ABOVE_NORMAL_PRIORITY_CLASS},
            {0, NORMAL_PRIORITY_CLASS}, {9, NORMAL_PRIORITY_CLASS},
            {10, BELOW_NORMAL_PRIORITY_CLASS}, {18, BELOW_NORMAL_PRIORITY_CLASS},
            {19, IDLE_PRIORITY_CLASS},
        };

        for (int[] c : cases) {
            assertEquals(c[1], from(c[0]), "nice " + c[0]);
        }
    }
}
