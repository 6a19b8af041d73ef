/*
 * Runs apt-get install or remove for one package as a child process and blocks until it exits.
 * Exit code 100 becomes LinuxPackageNotFoundException for both commands. Any other nonzero code
 * becomes a LinuxPackageException with the message the caller passed in.
 */
package com.obvira.daemon.platform.linux.packages.distro;

import com.obvira.daemon.platform.linux.packages.LinuxPackage;
import com.obvira.daemon.platform.linux.packages.LinuxPackageException;
import com.obvira.daemon.platform.linux.packages.LinuxPackageNotFoundException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

/**
 * Installs and removes packages through apt-get, on Debian and Ubuntu.
 */
public class Debian implements IDistro {

    private LinuxPackage linuxPackage;

    public Debian(LinuxPackage linuxPackage){
        this.linuxPackage = linuxPackage;
    }

    @Override
    public void install() throws Exception {
        run("install", "Could not install package " + this.linuxPackage.getName());
    }

    @Override
    public void uninstall() throws Exception {
        run("remove", "Could not uninstall package " + this.linuxPackage.getName());
    }

    /**
     * -y and a noninteractive frontend keep apt-get and debconf from asking anything. apt-get
     * exits 100 when it can not locate the package.
     */
    private void run(String command, String message) throws Exception {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(true);
        childProcess.setUseShell(false);
        childProcess.addEnvironmentVariable("DEBIAN_FRONTEND", "noninteractive");
        // For example, installing curl runs apt-get -y install curl, with each part passed as its
        // own argument.
        childProcess.spawn("apt-get", new String[] {"-y", command, this.linuxPackage.getName()});
        childProcess.waitForExit();

        // The 100 check must come first, because 100 is also nonzero and would otherwise end up as
        // the generic exception.
        if (childProcess.getExitCode() == 100) {
            throw new LinuxPackageNotFoundException("Package " + this.linuxPackage.getName() + " could not be found");
        }

        if (childProcess.getExitCode() != 0) {
            throw new LinuxPackageException(message);
        }
    }
}
