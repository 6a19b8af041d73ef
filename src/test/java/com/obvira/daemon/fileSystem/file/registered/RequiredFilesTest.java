/*
 * Checks that RequiredFiles.create, when some required entries already exist, creates the missing
 * ones and still throws RequiredFileAlreadyExistsException. A first run builds the tree under a
 * nested root; after tmp is deleted, a second run must both throw and restore tmp.
 */
package com.obvira.daemon.fileSystem.file.registered;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RequiredFilesTest {

    @Test
    void existingFilesThrowAfterTheMissingOnesAreCreated(@TempDir Path dir) throws Exception {
        Path root = dir.resolve("a/b");

        RequiredFiles.create("daemon", root.toFile(), true);
        Files.delete(root.resolve("tmp"));

        assertThrows(RequiredFileAlreadyExistsException.class, () -> RequiredFiles.create("daemon", root.toFile(), true));
        assertTrue(Files.isDirectory(root.resolve("tmp")) && Files.isDirectory(root.resolve("versions")));
    }
}
