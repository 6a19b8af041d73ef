/*
 * Checks Linux process resource limits through cgroup v1 files, and how LinuxProcess behaves for a
 * pid that does not exist. The limit tests spawn a child that blocks on read x, set limits on it,
 * then check the group membership and limit files the kernel exposes; each finally block writes an
 * empty line so the child exits. Both limit tests are skipped unless cgcreate and a cgroup v1 cpu
 * hierarchy exist.
 */
package com.obvira.daemon.process.platform.linux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.resource.limit.CPUResourceLimit;
import com.obvira.daemon.process.resource.limit.RAMResourceLimit;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class LinuxProcessTest {

    private static String read(String path) throws Exception {
        return Files.readString(Path.of(path)).trim();
    }

    @Test
    void limitsPutTheProcessIntoItsCGroupAndAreRemovedAgain() throws Exception {
        assumeTrue(new File("/usr/bin/cgcreate").exists() && new File("/sys/fs/cgroup/cpu").isDirectory(), "cgroup-tools and cgroup v1 are needed");

        ChildProcess child = ChildProcesses.create();
        child.spawn("read x");
        try {
            int pid = child.getId();
            // Groups are named after the pid, so pid 4321 is put into daemon-process-4321 under
            // both the cpu and memory hierarchies.
            String group = "daemon-process-" + pid;
            IProcess process = child.getProcess();

            child.setCPUResourceLimit(new CPUResourceLimit(50, null, null));
            child.setRAMResourceLimit(new RAMResourceLimit(64));
            // Limits are set on the child before enforcement starts.
            process.startEnforcingResourceLimits();

            assertTrue(process.isEnforcingResourceLimits());
            String cgroups = read("/proc/" + pid + "/cgroup");
            // Each line of /proc/<pid>/cgroup reads hierarchy-id:controllers:/path, hence the
            // :cpu:/ and :memory:/ checks.
            assertTrue(cgroups.contains(":cpu:/" + group) && cgroups.contains(":memory:/" + group), cgroups);
            assertEquals("50000", read("/sys/fs/cgroup/cpu/" + group + "/cpu.cfs_quota_us"));
            // 64 MiB is 67108864 bytes.
            assertEquals(String.valueOf(64L * 1024 * 1024), read("/sys/fs/cgroup/memory/" + group + "/memory.limit_in_bytes"));

            process.destroyResourceLimits();

            assertFalse(process.isEnforcingResourceLimits());
            // destroyResourceLimits must remove both group directories, not only stop enforcing.
            assertFalse(new File("/sys/fs/cgroup/cpu/" + group).exists());
            assertFalse(new File("/sys/fs/cgroup/memory/" + group).exists());
        } finally {
            child.getIo().write("");
            child.waitForExit();
        }
    }

    /** A pass that fails ends the worker, and the manager then reports itself stopped. */
    @Test
    void failedEnforcementStopsTheManager() throws Exception {
        assumeTrue(new File("/usr/bin/cgcreate").exists() && new File("/sys/fs/cgroup/cpu").isDirectory(), "cgroup-tools and cgroup v1 are needed");

        ChildProcess child = ChildProcesses.create();
        child.spawn("read x");
        try {
            // A quota of 0 is refused by the kernel, so cgset fails
            child.setCPUResourceLimit(new CPUResourceLimit(0, null, null));
            LinuxProcess process = (LinuxProcess) child.getProcess();
            // The manager is started directly, so the failing cgset happens on its worker.
            process.getResourceLimitEnforcementManager().start();

            // Polls up to 500 times at 10 ms intervals, about 5 s in all, for the manager to
            // report it stopped.
            for (int i = 0; i < 500 && process.isEnforcingResourceLimits(); i++) {
                Thread.sleep(10);
            }
            assertFalse(process.isEnforcingResourceLimits());
            // Called anyway, so the limits are torn down as after a normal run.
            process.destroyResourceLimits();
        } finally {
            child.getIo().write("");
            child.waitForExit();
        }
    }

    @Test
    void goneProcessIsNotFound() throws Exception {
        // 99999999 is above the Linux pid limit of 4194304, so no process can have it.
        LinuxProcess process = new LinuxProcess(99999999);

        assertThrows(ProcessNotFoundException.class, process::getName);
        assertThrows(ProcessNotFoundException.class, process::getWorkingDirectory);
        assertThrows(ProcessNotFoundException.class, process::stop);
        assertThrows(ProcessNotFoundException.class, process::enforceResourceLimits);
    }
}
