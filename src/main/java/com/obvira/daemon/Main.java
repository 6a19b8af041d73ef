/*
 * Entry point that parses argv into its own Args only to check -dev. With -dev it enables
 * development mode and passes the same argv to Application, which parses it again; otherwise it
 * logs an error and exits with status 1.
 */
package com.obvira.daemon;

import com.beust.jcommander.JCommander;
import com.obvira.daemon.common.development.DevelopmentMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {

  private static Args args = new Args();

  private static Logger logger = LoggerFactory.getLogger(Application.class);

  public static void main(String[] argv) {
    JCommander.newBuilder().addObject(args).build().parse(argv);

    if (args.dev) {
      DevelopmentMode.setIsEnabled(true);

      new Application().run(argv);
    } else {
      logger.error("Can not be ran directly");

      System.exit(1);
    }
  }
}
