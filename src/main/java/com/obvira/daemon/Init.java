/*
 * Static startup steps that Application.run calls in order. Dependencies are installed one at a
 * time, then the network address, config file, root directory, API client settings and keystore
 * are prepared. Services start last: the license is validated and authentication checked, then six
 * tasks run on a pool of four threads. Startup waits for all of them and exits with status 1 if
 * any failed.
 */
package com.obvira.daemon;

import com.obvira.daemon.api.server.ApiServer;
import com.obvira.daemon.api.server.ApiServerKeyStore;
import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.api.client.ApiClientConfigValidationResult;
import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.common.helpers.fileSystem.FileSystemHelpers;
import com.obvira.daemon.common.license.Licenses;
import com.obvira.daemon.common.network.Network;
import com.obvira.daemon.common.security.keyStore.KeyStore;
import com.obvira.daemon.dependency.Dependencies;
import com.obvira.daemon.dependency.Dependency;
import com.obvira.daemon.fileSystem.file.hotlink.Hotlinks;
import com.obvira.daemon.fileSystem.remote.host.RemoteFileSystemHosts;
import com.obvira.daemon.license.License;
import com.obvira.daemon.license.LicenseValidation;
import com.obvira.daemon.platform.windows.bridge.WindowsBridge;
import com.obvira.daemon.process.childProcess.crash.GlobalCrashManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import me.tongfei.progressbar.ProgressBar;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Init {

  private static final Logger logger = LoggerFactory.getLogger(Init.class);

  /**
   * Every dependency that is available but not installed gets a thread with its own progress bar;
   * an install failure is only logged, so the other dependencies and startup go on.
   */
  public static void initDependencies() throws Exception {
    final var threads = new ArrayList<Thread>();

    for (final Dependency dependency : Dependencies.getAll()) {
      if (dependency.isInstalled() || !dependency.isAvailable()) {
        continue;
      }

      final var thread = new Thread(() -> {
        try (final var progressBar = new ProgressBar(
          "Installing " + dependency.getName() + "...",
          100
        )) {
          dependency.getInstallManager().onInstallProgress((progress) -> {
            // Progress is rounded up to a whole step out of 100, so 42.1 percent shows as 43.
            progressBar.stepTo((long) Math.ceil(progress.getPercentage().doubleValue()));

            if (progress.getMessage() != null) {
              progressBar.setExtraMessage(progress.getMessage());
            }
          });

          dependency.getInstallManager().install();
        } catch (Exception e) {
          logger.error(ExceptionUtils.getStackTrace(e));
        }
      });

      threads.add(thread);
    }

    // Each thread is joined before the next is started, so installs run one after another.
    for (final var thread : threads) {
      thread.start();
      thread.join();
    }
  }

  public static void initNetwork() throws UnknownHostException {
    // Without -ip, the address Network already holds is used and only logged.
    if (Application.args.ip != null) {
      Network.setIp(InetAddress.getByName(Application.args.ip));
    }

    Application.logger.info("Binding to IP " + Network.getIp().getHostAddress());
  }

  public static void initConfig() throws IOException {
    Config.setDefaultFile(Config.getFile("daemon.properties"));

    Application.logger.info("Using " + Config.getDefaultFile().toFile().getPath() + " as default config file");
  }

  public static void initFileSystem() {
    // A root directory set earlier, for example through Application.setRootDirectory, is kept;
    // otherwise the directory holding Main is used.
    if (FileSystem.getRootDirectory() == null) {
      FileSystem.setRootDirectory(FileSystemHelpers.getOwnDirectory(Main.class));
    }

    Application.logger.info("Root directory set to " + FileSystem.getRootDirectory().getPath());
  }

  public static void initWindows() throws Exception {
    WindowsBridge.install();
  }

  public static void initApiClient() throws Exception {
    // The properties file must exist before the API client is configured.
    if (!Config.fileExists("daemon.properties")) {
      throw new ConfigException("daemon.properties does not exist");
    }

    // Each flag overrides the stored setting only when given, and validation runs on the merged
    // result.
    if (Application.args.apiClientDomain != null) {
      ApiClientConfig.setDomain(Application.args.apiClientDomain);
    }

    if (Application.args.apiClientVersion != null) {
      ApiClientConfig.setVersion(Application.args.apiClientVersion);
    }

    if (Application.args.apiClientSecure != null) {
      ApiClientConfig.setIsSecure(Application.args.apiClientSecure);
    }

    final ApiClientConfigValidationResult apiClientConfigValidationResult = ApiClientConfig.validate();

    if (!apiClientConfigValidationResult.isValid()) {
      // The validator's own message is preferred, with a generic text used when it gives none.
      throw new RuntimeException(
        apiClientConfigValidationResult.getMessage() != null
          ? apiClientConfigValidationResult.getMessage()
          : "Invalid API client config"
      );
    }
  }

  public static void initKeyStore() throws Exception {
    // A keystore is optional, but once a file is configured it must exist and a password must be
    // set; a self-signed certificate only causes a warning.
    if (KeyStore.hasFile()) {
      if (!KeyStore.getFile().exists()) {
        throw new RuntimeException("Keystore file does not exist");
      }

      if (!KeyStore.hasPassword()) {
        throw new RuntimeException("Keystore password is not set");
      }

      if (KeyStore.isSelfSigned()) {
        Application.logger.warn("Certificate is self signed");
      }
    }
  }

  public static void initServices() throws Exception {
    Init.initLicense();

    // The license is validated before authentication is checked, so a license failure stops
    // startup first.
    if (!Authentication.isAuthenticated()) {
      throw new Exception("Could not authenticate");
    }

    // Six tasks share four threads, so two of them wait until a thread becomes free.
    final ExecutorService threadPool = Executors.newFixedThreadPool(4);
    final List<Future<Void>> futures = new ArrayList<>();

    futures.add(threadPool.submit(Init::initHttpApiServer));
    futures.add(threadPool.submit(Init::initHttpsApiServer));
    futures.add(threadPool.submit(Init::initSshServer));
    futures.add(threadPool.submit(Init::initRemoteFileSystemHosts));
    futures.add(threadPool.submit(Init::initFileSystemHotlinks));
    futures.add(threadPool.submit(Init::initChildProcessGlobalCrashManager));

    threadPool.shutdown();
    // shutdown accepts no new tasks, and the wait is effectively unbounded until all six tasks
    // return.
    threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);

    try {
      for (Future<Void> future : futures) {
        // get rethrows a task's failure wrapped in an ExecutionException, so the first failed task
        // in submission order is logged and the process exits with status 1.
        future.get();
      }
    } catch (Exception e) {
      logger.debug(ExceptionUtils.getStackTrace(e));
      System.exit(1);
    }
  }

  private static void initLicense() throws Exception {
    // The System ID comes from the current system of the current license.
    final String id = Licenses.getCurrent().getSystems().getCurrent().getId();
    logger.info("System ID " + id);

    License.validate();

    // Periodic license checks start only after the first validation has passed.
    LicenseValidation.initPeriodicChecks();
  }

  /**
   * Returns Void so the method fits Callable for submit; the port comes from api.server.http.port,
   * or 2145 when that key is absent.
   */
  private static Void initHttpApiServer() throws IOException {
    final ApiServer httpInstance = ApiServer.createInstance();

    httpInstance.setPort(
      Config.getFile("daemon.properties").valueExists("api.server.http.port")
        ? Config.getFile("daemon.properties").getValue("api.server.http.port", Integer.class)
        : 2145
    );

    // -api-server-port takes precedence over the configured port.
    if (Application.args.apiServerPort != null) {
      httpInstance.setPort(Application.args.apiServerPort);
    }

    httpInstance.start();

    return null;
  }

  /**
   * HTTPS starts only when a keystore file and password are both set; its port is
   * api.server.https.port or 2147, and -api-server-port does not affect it.
   */
  private static Void initHttpsApiServer() throws IOException, KeyStoreException {
    if (KeyStore.hasFile() && KeyStore.hasPassword()) {
      final ApiServer httpsInstance = ApiServer.createInstance();

      httpsInstance.setKeyStore(new ApiServerKeyStore(
        KeyStore.getFile(),
        KeyStore.getPassword()
      ));

      httpsInstance.setPort(
        Config.getFile("daemon.properties").valueExists("api.server.https.port")
          ? Config.getFile("daemon.properties").getValue("api.server.https.port", Integer.class)
          : 2147
      );

      httpsInstance.start();
    }

    return null;
  }

  private static Void initSshServer() throws IOException {
    return null;
  }

  private static Void initChildProcessGlobalCrashManager() throws Exception {
    GlobalCrashManager.initializeWorker();

    return null;
  }

  private static Void initRemoteFileSystemHosts() throws Exception {
    RemoteFileSystemHosts.start();

    return null;
  }

  private static Void initFileSystemHotlinks() throws Exception {
    Hotlinks.update();

    return null;
  }
}
