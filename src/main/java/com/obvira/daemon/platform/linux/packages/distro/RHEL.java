/*
 * Installs and removes one named package with yum run non-interactively as an interruptible child
 * process. The yum exit code decides whether the call succeeds and which exception is thrown.
 */
package com.obvira.daemon.platform.linux.packages.distro;

import com.obvira.daemon.platform.linux.packages.LinuxPackage;
import com.obvira.daemon.platform.linux.packages.LinuxPackageException;
import com.obvira.daemon.platform.linux.packages.LinuxPackageNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

public class RHEL implements IDistro {

    private LinuxPackage linuxPackage;

    public RHEL(LinuxPackage linuxPackage){
        this.linuxPackage = linuxPackage;
    }

    @Override
    public void install() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        childProcess.spawn("yum", new String[] {"-y", "install", this.linuxPackage.getName()});
        childProcess.waitForExit();

        if(childProcess.getExitCode() != 0){
            // Exit code 100 is reported as package-not-found and is checked before the generic
            // failure. Any other nonzero code gives LinuxPackageException.
            if (childProcess.getExitCode() == 100){
                throw new LinuxPackageNotFoundException("Package could not be found");
            }

            throw new LinuxPackageException("Could not install package");
        }
    }

    @Override
    public void uninstall() throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        // yum removes with "remove" (or "erase"); it has no "uninstall" command.
        childProcess.spawn("yum", new String[] {"-y", "remove", linuxPackage.getName()});
        childProcess.waitForExit();

        // Removal has no not-found case, so any nonzero exit is a generic failure.
        if (childProcess.getExitCode() != 0) {
            throw new LinuxPackageException("Could not uninstall package");
        }
    }
}
