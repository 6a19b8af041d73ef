package com.obvira.daemon.dependency.dependencies;

import com.obvira.daemon.dependency.DependencyAnnotation;
import com.obvira.daemon.dependency.install.IInstallerManagerProgressCallback;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;

import org.apache.commons.lang3.SystemUtils;

/**
 * The Chocolatey package manager, installed with its own install script, as Chocolatey documents.
 */
@DependencyAnnotation(name = "WindowsChocolatey")
public class WindowsChocolateyDependency extends AbstractDependency
{
    @Override
    public void install(IInstallerManagerProgressCallback onProgress) throws Exception
    {
        runPowerShell(
            "[System.Net.ServicePointManager]::SecurityProtocol = 3072; "
                + "iex ((New-Object System.Net.WebClient).DownloadString('https://community.chocolatey.org/install.ps1'))",
            "Could not install Chocolatey"
        );
    }

    /**
     * Removes the install folder and its machine variable, as Chocolatey's uninstall notes do. The
     * variable is read from the machine scope, since the daemon may have started before install.
     */
    @Override
    public void uninstall(IInstallerManagerProgressCallback onProgress) throws Exception
    {
        runPowerShell(
            "Remove-Item -Recurse -Force ([Environment]::GetEnvironmentVariable('ChocolateyInstall', 'Machine')); "
                + "[Environment]::SetEnvironmentVariable('ChocolateyInstall', $null, 'Machine')",
            "Could not uninstall Chocolatey"
        );
    }

    @Override
    public boolean isAvailable()
    {
        return SystemUtils.IS_OS_WINDOWS;
    }

    private static void runPowerShell(String command, String message) throws Exception
    {
        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        childProcess.spawn("powershell.exe", new String[] {"-NoProfile", "-InputFormat", "None", "-ExecutionPolicy", "Bypass", "-Command", command});
        childProcess.waitForExit();

        if (childProcess.getExitCode() != 0) {
            throw new Exception(message);
        }
    }
}
