package com.obvira.daemon.installer.userInterface;

import com.obvira.daemon.common.authentication.AuthenticationToken;

import java.io.File;

/**
 * Answers given to the installer's questions. Questions answered by arguments are not asked, so
 * their fields stay unset.
 */
public class UserInterfaceQuestionsResult {

    public String apiClientDomain;

    public AuthenticationToken authenticationToken;

    public final Security security = new Security();

    public static class Security {

        public File keyStoreFile;

        public String keyStorePassword;

        public boolean keyStoreIsSelfSigned;
    }
}
