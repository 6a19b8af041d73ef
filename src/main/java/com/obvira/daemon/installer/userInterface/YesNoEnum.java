/*
 * Two-valued answer, yes or no, for installer questions.
 */
package com.obvira.daemon.installer.userInterface;

public enum YesNoEnum {
    yes,
    no
}
