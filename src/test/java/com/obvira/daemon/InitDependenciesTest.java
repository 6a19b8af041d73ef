package com.obvira.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * LinuxProcessUsage is listed already and must be skipped; LinuxCGroups is not, and gets installed
 * through apt-get (cgroup-tools, which .ci/run installs already, so this stays short) and listed.
 */
class InitDependenciesTest {

    @Test
    void initDependencies() throws Exception {
        TestApi.base();
        ConfigFile config = Config.getFile("daemon.properties");
        String saved = config.valueExists("dependencies") ? config.getValue("dependencies") : "";
        config.setValue("dependencies", "LinuxProcessUsage");

        // The progress bars are drawn on standard error.
        PrintStream err = System.err;
        ByteArrayOutputStream bars = new ByteArrayOutputStream();
        System.setErr(new PrintStream(bars, true));
        try {
            Init.initDependencies();
        } finally {
            System.setErr(err);
        }

        try {
            assertEquals(List.of("LinuxProcessUsage", "LinuxCGroups"), config.getValueAsList("dependencies"));
            assertTrue(bars.toString().contains("Installing LinuxCGroups..."), bars.toString());
            assertFalse(bars.toString().contains("LinuxProcessUsage"), bars.toString());
            assertTrue(new File("/usr/bin/cgcreate").exists());
        } finally {
            config.setValue("dependencies", saved);
        }
    }
}
