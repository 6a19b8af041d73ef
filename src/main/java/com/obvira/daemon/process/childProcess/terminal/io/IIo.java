package com.obvira.daemon.process.childProcess.terminal.io;

import com.obvira.daemon.process.childProcess.io.IOnCloseCallback;
import com.obvira.daemon.process.childProcess.io.IOnOutputCallback;
import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.util.List;

/**
 * Interact with the child process input (stdin) & output (stdout & stderr)
 */
public interface IIo {

    /**
     * Write to the stdin stream of the child process
     * @param value the input value
     * */
    void write(String value) throws Exception;

    /**
     * Add an output (stdout & stderr) item
     *
     * <p>
     *
     * Allows you to add fictitious output
     * @param outputItem the output item
     * */
    void addOutputItem(OutputItem outputItem);

    /**
     * Get all the output (stdout & stderr) items
     * @return the output
     * */
    List<OutputItem> getOutputItems();

    /**
     * Get a specific amount of output (stdout & stderr) items
     * @param count the number to retrieve
     * @return the output
     * */
    List<OutputItem> getOutputItems(int count);

    /**
     * When the child process writes to the output (stdout or stderr) stream
     * */
    void onOutput(IOnOutputCallback onOutputCallback);

    /**
     * When the child processes output has closed (after the process closes)
     * */
    void onClose(IOnCloseCallback onCloseCallback);

    /**
     * Wait for input and output
     * <p>
     * This can be useful if you scheduled to run a program, and you want it to eventually end on its own
     * <p>
     * Returns when all output has been collected & process has stopped running
     * */
    void waitFor() throws Exception;

    /**
     * Listen for input and output
     *
     * <p>
     *
     * At this point you may also need to send in some input with {@link #write} so you can handle prompts, first-run config questions, etc.
     * */
    void listen() throws Exception;

    /**
     * Destroy any open input and output streams
     * <p>
     * Usually because the process is exiting
     * */
    void destroy() throws Exception;
}
