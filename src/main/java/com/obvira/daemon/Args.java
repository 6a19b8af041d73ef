/*
 * Holds the command-line flags that JCommander fills in. Switch flags default to false, while
 * value flags stay null when not given, and Init applies them only when non-null, leaving
 * configured values in place otherwise.
 */
package com.obvira.daemon;

import com.beust.jcommander.Parameter;

public class Args {

  @Parameter(names = "-dev", description = "Enable developer mode")
  public Boolean dev = false;

  @Parameter(names = "-debug", description = "Enable debug mode")
  public Boolean debug = false;

  /**
   * Starts as false, so the flag only turns the relay on.
   */
  @Parameter(names = "-enable-relay", description = "Enable relay server regardless of whether it is the host")
  public Boolean enableRelay = false;

  @Parameter(names = "-relay-server-port")
  public Integer relayServerPort;

  /**
   * When given, replaces the HTTP API server port taken from daemon.properties.
   */
  @Parameter(names = "-api-server-port")
  public Integer apiServerPort;

  /**
   * arity = 1 makes the flag take an explicit true or false value instead of acting as a switch.
   */
  @Parameter(names = "-api-client-secure", arity = 1)
  public Boolean apiClientSecure;

  @Parameter(names = "-api-client-domain")
  public String apiClientDomain;

  @Parameter(names = "-api-client-version")
  public String apiClientVersion;

  @Parameter(names = "-install-only")
  public Boolean installOnly = false;

  @Parameter(names = "-uninstall")
  public Boolean shouldUninstall = false;

  @Parameter(names = "-ip", description = "Bind to a specific IP address")
  public String ip;

  @Parameter(names = "-installer-api-domain")
  public String installerApiDomain;

  /**
   * Like -api-client-secure, this takes an explicit true or false value.
   */
  @Parameter(names = "-installer-api-secure", arity = 1)
  public Boolean installerApiIsSecure;

  @Parameter(names = "-installer-authentication-token")
  public String installerAuthenticationToken;

  @Parameter(names = "-installer-keystore-file")
  public String installerKeyStoreFile;

  @Parameter(names = "-installer-keystore-password")
  public String installerKeyStorePassword;

  /**
   * null means not given, as distinct from an explicit false.
   */
  @Parameter(names = "-installer-keystore-self-signed")
  public Boolean installerKeyStoreIsSelfSigned = null;

  @Parameter(names = "-windows-bridge-path")
  public String windowsBridgePath = null;
}
