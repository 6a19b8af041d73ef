package com.obvira.daemon.common.license.system;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.codec.digest.DigestUtils;
import oshi.SystemInfo;
import oshi.hardware.ComputerSystem;

/**
 * The systems a licence covers.
 */
public class LicenseSystems {

    /**
     * The machine this daemon runs on. Its id is the SHA-256 of the machine id (Linux), or of the
     * hardware UUID and serial number elsewhere, so it stays the same across runs.
     */
    public LicenseSystem getCurrent() throws Exception {
        File machineId = new File("/etc/machine-id");
        String source;

        if (machineId.isFile() && !Files.readString(machineId.toPath()).isBlank()) {
            source = Files.readString(machineId.toPath()).trim();
        } else {
            ComputerSystem computerSystem = new SystemInfo().getHardware().getComputerSystem();
            source = computerSystem.getHardwareUUID() + computerSystem.getSerialNumber();
        }

        return new LicenseSystem(DigestUtils.sha256Hex(source));
    }
}
