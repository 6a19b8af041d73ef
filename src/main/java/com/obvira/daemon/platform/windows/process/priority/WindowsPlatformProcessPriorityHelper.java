package com.obvira.daemon.platform.windows.process.priority;

/**
 * Maps the daemon's priority, a nice value from -20 (highest) to 19 (lowest), to the Windows
 * priority class the bridge sets. The bands are those of libuv's uv_os_setpriority.
 */
public class WindowsPlatformProcessPriorityHelper
{
    public static final int REALTIME_PRIORITY_CLASS = 0x100;
    public static final int HIGH_PRIORITY_CLASS = 0x80;
    public static final int ABOVE_NORMAL_PRIORITY_CLASS = 0x8000;
    public static final int NORMAL_PRIORITY_CLASS = 0x20;
    public static final int BELOW_NORMAL_PRIORITY_CLASS = 0x4000;
    public static final int IDLE_PRIORITY_CLASS = 0x40;

    /**
     * For example -20 gives REALTIME, 0 gives NORMAL and 19 gives IDLE.
     */
    public static int from(int priority)
    {
        if (priority < -14) {
            return REALTIME_PRIORITY_CLASS;
        } else if (priority < -7) {
            return HIGH_PRIORITY_CLASS;
        } else if (priority < 0) {
            return ABOVE_NORMAL_PRIORITY_CLASS;
        } else if (priority < 10) {
            return NORMAL_PRIORITY_CLASS;
        } else if (priority < 19) {
            return BELOW_NORMAL_PRIORITY_CLASS;
        }

        return IDLE_PRIORITY_CLASS;
    }
}
