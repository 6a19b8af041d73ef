package com.obvira.daemon.process.childProcess.terminal;

import com.obvira.daemon.common.listener.SimpleListener;

/**
 * Holds the terminal's exit callbacks; invokeAsync runs them on one new thread.
 */
public class ExitListener extends SimpleListener
{
}
