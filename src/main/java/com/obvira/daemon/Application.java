/*
 * Starts the daemon: parses command-line flags into the shared static args, optionally raises
 * console logging to DEBUG, then runs the startup steps in a fixed order. The order is config,
 * file system, Windows bridge, permission check, dependencies, network, install or uninstall, API
 * client, keystore, shutdown hook and services, after which this node's status is updated. Any
 * exception during startup is logged with its stack trace and ends the process with status 1.
 * Static setters let other code replace the root directory, build version and authentication
 * token.
 */
package com.obvira.daemon;

import com.beust.jcommander.JCommander;
import com.obvira.daemon.build.Build;
import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.authentication.AuthenticationToken;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.common.installer.InstallerStateEnum;
import com.obvira.daemon.common.time.Time;
import com.obvira.daemon.common.version.Versions;
import com.obvira.daemon.infrastructure.node.Nodes;
import com.obvira.daemon.installer.Installer;
import com.obvira.daemon.permission.Permissions;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.shutdown.Shutdown;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.SystemUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Application {

  /**
   * Shared with Init, which reads flags through Application.args, so run must parse argv before
   * any Init step is called.
   */
  public static Args args = new Args();

  public static Time initTime = Time.now();

  public static final Logger logger = LoggerFactory.getLogger(Application.class);

  public void run(String[] argv) {
    // Fills the static args; Main parses the same argv into its own separate Args instance.
    JCommander.newBuilder().addObject(args).build().parse(argv);

    if (args.debug) {
      // Looks up the root logger's appender named STDOUT and lowers its threshold so debug
      // messages reach the console.
      final var consoleAppender = (ConsoleAppender) LogManager.getRootLogger()
        .getAppender("STDOUT");

      consoleAppender.setThreshold(Level.DEBUG);
    }

    try {
      Init.initConfig();
      Init.initFileSystem();

      // On Windows the bridge is installed only when absent, and this happens before the
      // permission check.
      if (SystemUtils.IS_OS_WINDOWS && !WindowsBridge.isInstalled()) {
        Init.initWindows();
      }

      if (!isRunningWithRequiredPermissions()) {
        throw new RuntimeException("Running with elevated permissions is required");
      }

      Init.initDependencies();
      Init.initNetwork();

      // An inProgress state also triggers install, so an interrupted installation is resumed on
      // the next start.
      // With -uninstall a machine that is not installed is not installed first: that fails below.
      if (args.installOnly ||
        Installer.getState() == InstallerStateEnum.notInstalled && !args.shouldUninstall ||
        Installer.getState() == InstallerStateEnum.inProgress) {
        // Installing needs elevated permissions as reported by Permissions, on top of the check
        // above.
        if (!Permissions.isRunningWithElevatedPermissions()) {
          throw new RuntimeException("Installation required elevated permissions");
        }

        Installer.install();

        // With -install-only the process exits with status 0 right after installing, so a combined
        // -uninstall is never reached and no services start.
        if (args.installOnly) {
          System.exit(0);
        }
      }

      if (args.shouldUninstall) {
        // Uninstall needs the installed state, so a notInstalled or inProgress machine is rejected
        // here.
        if (Installer.getState() != InstallerStateEnum.installed) {
          throw new Exception("Daemon is not currently installed");
        }

        Installer.uninstall();

        System.exit(0);
      }

      // The API client and keystore are checked before the shutdown hook is registered and
      // services are started.
      Init.initApiClient();
      Init.initKeyStore();
      Shutdown.registerHook();
      Init.initServices();
      // Reached only after every service task has completed without error.
      Nodes.getSelf().getStatus().update(true);

    } catch (Exception e) {
      logger.error(ExceptionUtils.getStackTrace(e));
      // Explicit startup failures thrown above, such as missing permissions, also end up here.
      System.exit(1);
    }
  }

  public void shutdown() throws Exception {
    Shutdown.run();
  }

  /**
   * On Linux only the root user passes; on any other OS the check always returns true.
   */
  public static boolean isRunningWithRequiredPermissions() throws Exception {
    if (SystemUtils.IS_OS_LINUX) {
      return System.getProperty("user.name").equals("root");
    }

    return true;
  }

  public static void setRootDirectory(File directory) {
    FileSystem.setRootDirectory(directory);
  }

  public static void setVersion(Integer id) throws Exception {
    // Resolves the version by id through Versions before handing it to Build.
    Build.setVersion(Versions.get(id));
  }

  public static void setAuthenticationToken(String token) throws IOException {
    logger.info("Received new authentication token");
    Authentication.setCurrentToken(new AuthenticationToken(token));
  }
}
