/*
 * Checks that ConfigFile.setValue adds a key without dropping the keys already in the file. It
 * writes two properties, sets a third through one instance and reads all three back through a new
 * instance, so the check sees the file on disk rather than one object's memory.
 */
package com.obvira.daemon.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ConfigFileTest {

    @Test
    void setValueKeepsTheSettingsAlreadyInTheFile(@TempDir Path dir) throws Exception {
        File file = dir.resolve("daemon.properties").toFile();
        Files.writeString(file.toPath(), "api.domain=panel.example\nauthentication.token=old\n");

        new ConfigFile(file).setValue("installer.state", "installed");

        ConfigFile readBack = new ConfigFile(file);
        assertEquals("panel.example", readBack.getValue("api.domain"));
        assertEquals("old", readBack.getValue("authentication.token"));
        assertEquals("installed", readBack.getValue("installer.state"));
    }
}
