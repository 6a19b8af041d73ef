/*
 * Prompts on the console through TextIO for each installer setting not supplied as a command-line
 * argument and returns the answers in a UserInterfaceQuestionsResult. Every prompt has a value
 * checker that returns a list of error messages, and TextIO accepts the input only when that list
 * is empty, otherwise it shows the messages and asks again. Order matters: the domain is read
 * first because the token checker builds its request address from it, and the key store file is
 * read before the password so the password can be tried against that file.
 */
package com.obvira.daemon.installer.userInterface;

import com.obvira.daemon.Application;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.common.authentication.AuthenticationToken;
import com.obvira.daemon.common.security.keyStore.KeyStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.validator.routines.DomainValidator;
import org.beryx.textio.TextIO;
import org.beryx.textio.TextIoFactory;

public class UserInterface {

    public UserInterfaceQuestionsResult askQuestions() {
        TextIO textIO = TextIoFactory.getTextIO();
        UserInterfaceQuestionsResult result = new UserInterfaceQuestionsResult();

        if (Application.args.installerApiDomain == null) {
            result.apiClientDomain = textIO.newStringInputReader()
                .withValueChecker((String value, String itemName) -> {
                    List<String> errorMessages = new ArrayList<>();
                    if (!DomainValidator.getInstance().isValid(value)) errorMessages.add("Invalid domain");
                    return errorMessages;
                })
                .read("API domain");
        }

        if (Application.args.installerAuthenticationToken == null) {
            result.authenticationToken = new AuthenticationToken(textIO.newStringInputReader()
                    .withValueChecker((String token, String itemName) -> {
                        List<String> errorMessages = new ArrayList<>();
                        try {
                            // getAddress is overridden to send the check to the domain chosen
                            // above under v1, because the installer configures the API client
                            // domain only after these questions return.
                            ApiQuery query = new ApiQuery("infrastructure/node/daemon/authentication/token/isvalid") {
                                @Override
                                protected String getAddress() throws Exception {
                                    // The argument wins when present; otherwise the lambda reads
                                    // the domain already answered into result.
                                    String domain = Application.args.installerApiDomain != null ? Application.args.installerApiDomain : result.apiClientDomain;
                                    return getProtocol() + "://" + domain + "/v1/" + getEndpoint();
                                }
                            };
                            query.getParameters().create("token", token);
                            // A response of false rejects the token; a failed request or a missing
                            // response field raises an exception handled below.
                            if (!query.get().getJsonObject().get("response").getAsBoolean()) {
                                errorMessages.add("Token is invalid");
                            }
                        } catch (Exception e) {
                            // The exception message becomes the error, so a network failure also
                            // makes the user enter the token again.
                            errorMessages.add(e.getMessage());
                        }
                        return errorMessages;
                    })
                    .read("Authentication token"));
        }

        // File and password are asked only when neither was given, since the installer rejects
        // supplying just one of them.
        if (Application.args.installerKeyStoreFile == null && Application.args.installerKeyStorePassword == null) {
            File keyStoreFile = new File(textIO.newStringInputReader()
                .withValueChecker((String value, String itemName) -> {
                    List<String> errorMessages = new ArrayList<>();

                    File file = new File(value);
                    // A path that names a directory is treated the same as a missing file.
                    if (!file.exists() || file.isDirectory()) {
                        errorMessages.add("Key store does not exist");
                    } else {
                        // getExtension returns the extension without the leading dot
                        if (!FilenameUtils.getExtension(file.getName()).equals("jks")) {
                            errorMessages.add("Key store must be jks");
                        }
                    }

                    return errorMessages;
                })
                .read("Key store location"));

            result.security.keyStoreFile = keyStoreFile;

            // Input is masked, and the checker tries the password against the file chosen above,
            // showing any exception from that attempt as the error.
            result.security.keyStorePassword = textIO.newStringInputReader()
                .withInputMasking(true)
                .withValueChecker((String value, String itemName) -> {
                    List<String> errorMessages = new ArrayList<>();
                    try {
                        if (!KeyStore.validatePassword(keyStoreFile, value)) errorMessages.add("Invalid key store password");
                    } catch (Exception e) {
                        errorMessages.add(e.getMessage());
                    }
                    return errorMessages;
                })
                .read("Key store password");
        }

        // Asked independently of the file and password, so it is still asked when those came from
        // arguments.
        if (Application.args.installerKeyStoreIsSelfSigned == null) {
            YesNoEnum keyStoreIsSelfSigned = textIO.newEnumInputReader(YesNoEnum.class)
                .read("Is the key store self-signed?");
            // Only yes gives true; any other enum answer gives false.
            result.security.keyStoreIsSelfSigned = keyStoreIsSelfSigned == YesNoEnum.yes;
        }

        return result;
    }
}
