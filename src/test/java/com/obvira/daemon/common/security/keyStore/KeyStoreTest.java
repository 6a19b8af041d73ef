package com.obvira.daemon.common.security.keyStore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.ApplicationTest;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyStoreTest {

    @Test
    void validatePasswordOpensTheKeyStore(@TempDir Path dir) throws Exception {
        Path file = ApplicationTest.keyStore(dir);

        assertTrue(KeyStore.validatePassword(file.toFile(), "secret1"));
        assertFalse(KeyStore.validatePassword(file.toFile(), "wrong"));
        assertThrows(Exception.class, () -> KeyStore.validatePassword(Files.writeString(dir.resolve("x.jks"), "text").toFile(), "secret1"));
    }
}
