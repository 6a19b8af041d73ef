/*
 * Installs the daemon by creating daemon.properties if absent, marking the state inProgress, then
 * checking the key store arguments and asking interactively for every setting not given as an
 * argument. Each setting is applied with the command-line argument winning over the answer: API
 * protocol, domain and version, the current authentication token, and the key store file, password
 * and self-signed flag. It then creates the required daemon files under the file system root. An
 * exception inside the try resets the state to notInstalled and is rethrown; only a run that
 * completes sets it to installed. Uninstalling only deletes daemon.properties.
 */
package com.obvira.daemon.installer;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.api.client.ApiClientConfig;
import com.obvira.daemon.common.authentication.Authentication;
import com.obvira.daemon.common.authentication.AuthenticationToken;
import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.fileSystem.FileSystem;
import com.obvira.daemon.common.installer.InstallerStateEnum;
import com.obvira.daemon.common.security.keyStore.KeyStore;
import com.obvira.daemon.fileSystem.file.registered.RequiredFileAlreadyExistsException;
import com.obvira.daemon.fileSystem.file.registered.RequiredFiles;
import com.obvira.daemon.installer.userInterface.UserInterface;
import com.obvira.daemon.installer.userInterface.UserInterfaceQuestionsResult;

import java.io.File;
import java.io.IOException;

public class Installer extends com.obvira.daemon.common.installer.Installer {
    public static void install() throws Exception {
        if (!Config.fileExists("daemon.properties")) Config.createFile("daemon.properties");

        setState(InstallerStateEnum.inProgress);

        try {
            // Runs before any prompt, so a missing key store file or wrong password argument fails
            // without asking the user anything.
            validateArguments();

            // Set before the questions, so the token check already uses the chosen protocol.
            if (Application.args.installerApiIsSecure != null) ApiClientConfig.setIsSecure(Application.args.installerApiIsSecure);

            UserInterface ui = new UserInterface();
            // Questions whose argument was given are skipped, so those result fields stay unset
            // and the conditionals below take the argument instead.
            UserInterfaceQuestionsResult result = ui.askQuestions();

            ApiClientConfig.setDomain(Application.args.installerApiDomain != null ? Application.args.installerApiDomain : result.apiClientDomain);

            // A token string from the arguments is turned into a token by Authentication.getToken,
            // while the interactive answer is already an AuthenticationToken.
            AuthenticationToken authenticationToken = Application.args.installerAuthenticationToken != null ? Authentication.getToken(Application.args.installerAuthenticationToken) : result.authenticationToken;
            Authentication.setCurrentToken(authenticationToken);
            ApiClientConfig.setVersion("1");


            KeyStore.setFile(Application.args.installerKeyStoreFile != null ? new File(Application.args.installerKeyStoreFile) : result.security.keyStoreFile);
            KeyStore.setPassword(Application.args.installerKeyStorePassword != null ? Application.args.installerKeyStorePassword : result.security.keyStorePassword);
            KeyStore.setIsSelfSigned(Application.args.installerKeyStoreIsSelfSigned != null ? Application.args.installerKeyStoreIsSelfSigned : result.security.keyStoreIsSelfSigned);


            try {
                // An already existing required file is ignored, so running the installer again
                // over an existing install still ends in the installed state.
                RequiredFiles.create("daemon", FileSystem.getRootDirectory(), true);
            } catch (RequiredFileAlreadyExistsException ignore) {}
        } catch (Exception e) {
            // Without this reset a failed run would leave the state at inProgress.
            setState(InstallerStateEnum.notInstalled);
            throw e;
        }

        setState(InstallerStateEnum.installed);
    }

    public static void uninstall() throws IOException {
        if (Config.fileExists("daemon.properties")) Config.getFile("daemon.properties").delete();
    }

    private static void validateArguments() throws Exception {
        // Exactly one of the two being set is rejected, while both or neither pass; for example, a
        // file with no password throws, and neither set leaves both to the questions.
        if ((Application.args.installerKeyStoreFile != null && Application.args.installerKeyStorePassword == null) || (Application.args.installerKeyStoreFile == null && Application.args.installerKeyStorePassword != null))
            throw new InstallerException("Must supply both a keystore file and password");

        if (Application.args.installerKeyStoreFile != null) {
            File keyStoreFile = new File(Application.args.installerKeyStoreFile);
            if (!keyStoreFile.exists()) throw new InstallerException("Keystore file does not exist");
            // Any exception from validatePassword itself also propagates and fails the install.
            if (!KeyStore.validatePassword(keyStoreFile, Application.args.installerKeyStorePassword)) throw new InstallerException("Invalid keystore password");
        }
    }
}
