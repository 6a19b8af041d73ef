/*
 * Exercises ChildProcess and its registry ChildProcesses on Linux by spawning real shell commands
 * and reading back their output items, exit codes and registry membership. The tests cover shell
 * and non-shell spawning, a pseudo-terminal, the bounded output history, stopping with child
 * processes, processes that are not self-managed and a Windows terminal created without spawning.
 * Blocking waits use latches with timeouts, and the class-wide 60 s timeout keeps a stuck child
 * from hanging the run.
 */
package com.obvira.daemon.process.childProcess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcess;
import com.obvira.daemon.platform.windows.process.childProcess.WindowsPlatformChildProcesses;
import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.ProcessException;
import com.obvira.daemon.process.childProcess.crash.GlobalCrashManager;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.process.childProcess.io.listener.IListener;
import com.obvira.daemon.process.childProcess.terminal.pty.Pty;
import com.obvira.daemon.process.childProcess.terminal.windows.Windows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class ChildProcessTest {

    /**
     * Gives only the text of the output items still kept, in their order.
     */
    private static List<String> values(ChildProcess process) {
        return process.getIo().getOutputItems().stream().map(OutputItem::getValue).collect(Collectors.toList());
    }

    /** An orphan may linger as a zombie until init reaps it. */
    private static boolean isAlive(int pid) {
        try {
            // The state letter sits two characters after the last ')', which closes the command
            // name; for 1234 (sleep) S it is S. The last ')' is used because a command name may
            // itself contain ')'.
            String stat = Files.readString(Path.of("/proc/" + pid + "/stat"));
            return stat.charAt(stat.lastIndexOf(')') + 2) != 'Z';
        } catch (IOException gone) {
            return false;
        }
    }

    @Test
    void genericSpawnsWithShellWorkingDirectoryEnvironmentAndInput() throws Exception {
        ChildProcess process = ChildProcesses.create();
        process.setWorkingDirectory(new File("/tmp"));
        process.addEnvironmentVariable("GREETING", "hello there");

        List<String> heard = new ArrayList<>();
        // Three output lines come before the second read: the greeting, /tmp and the echoed input.
        CountDownLatch closed = new CountDownLatch(1), answered = new CountDownLatch(3);
        process.getIo().addListener(new IListener() {
            public void onOutput(OutputItem item) {
                heard.add(item.getIndex() + ":" + item.getValue() + (item.isError() ? "!" : ""));
                answered.countDown();
            }

            public void onClose() {
                closed.countDown();
            }
        });

        // stdout and stderr are read at once, so the error line is written only after the
        // output lines are in
        process.spawn("echo \"$GREETING\"; pwd; read line; echo \"got $line\"; read line; echo oops >&2; exit", new String[] {"7"});
        process.getIo().write("input line");
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // An empty write answers the second read, so the script can go on to print to stderr and
        // exit.
        process.getIo().write("");
        process.waitForExit();

        assertEquals(List.of("hello there", "/tmp", "got input line", "oops"), values(process));
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        // The listener tags each item with its running index and marks stderr items with a
        // trailing !.
        assertEquals(List.of("0:hello there", "1:/tmp", "2:got input line", "3:oops!"), heard);
        assertEquals(7, process.getExitCode());
        // Self-managed: it removed itself once it exited
        assertFalse(ChildProcesses.getAll().contains(process));
    }

    @Test
    void withoutShellEachArgumentStaysOneArgument() throws Exception {
        ChildProcess process = ChildProcesses.create();
        process.setUseShell(false);
        process.setEnvironmentVariables(Map.of("ONLY", "this"));
        // printf repeats the format for each argument, giving the single item a  b|$ONLY|.
        process.spawn("/usr/bin/printf", new String[] {"%s|", "a  b", "$ONLY"});
        process.waitForExit();

        // No shell: the spaces stay and $ONLY is not expanded
        assertEquals(List.of("a  b|$ONLY|"), values(process));
        assertEquals(0, process.getExitCode());

        // With the shell the command is shell syntax, but the arguments reach it unchanged too
        ChildProcess shell = ChildProcesses.create();
        shell.setEnvironmentVariables(Map.of("ONLY", "this"));
        shell.spawn("printf '%s|'", new String[] {"a  b", "$ONLY"});
        shell.waitForExit();
        shell.getIo().waitFor();
        assertEquals(List.of("a  b|$ONLY|"), values(shell));
    }

    /** Without arguments the command reaches the shell as given, so it may end in a loop. */
    @Test
    void shellCommandWithoutArgumentsMayEndInALoop() throws Exception {
        ChildProcess process = ChildProcesses.create();
        process.spawn("for i in 1 2; do echo $i; done");
        process.waitForExit();
        process.getIo().waitFor();

        assertEquals(List.of("1", "2"), values(process));
        assertEquals(0, process.getExitCode());
    }

    /** A child that fills the stderr pipe before it closes stdout still runs to its end. */
    @Test
    @Timeout(20)
    void fullErrorPipeDoesNotStallOutput() throws Exception {
        ChildProcess process = ChildProcesses.create();
        // 200000 bytes is more than a default 64 KiB Linux pipe holds, so the child would block on
        // stderr if that pipe were not drained while stdout is still open.
        process.spawn("head -c 200000 /dev/zero | tr '\\0' e >&2; echo done");
        process.waitForExit();
        process.getIo().waitFor();

        assertTrue(values(process).contains("done"));
        assertEquals(0, process.getExitCode());
    }

    @Test
    void ptySpawnsAndTakesInput() throws Exception {
        // Passing Pty.class gives the child a pseudo-terminal.
        ChildProcess process = ChildProcesses.create(Pty.class);
        process.addEnvironmentVariable("NAME", "pty");
        CountDownLatch ready = new CountDownLatch(1);
        process.getIo().onOutput(item -> ready.countDown());
        process.spawn("echo \"ready $NAME\"; read x; echo \"got $x\"");
        // The terminal echoes input at once, so it is written after the first line
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        process.getIo().write("hi");
        process.waitForExit();

        // The first line is checked exactly, but the answer only by contains, since the terminal's
        // echo of hi may also land in the output.
        List<String> output = values(process);
        assertEquals("ready pty", output.get(0));
        assertTrue(output.contains("got hi"), output.toString());
        assertEquals(0, process.getExitCode());
        assertFalse(ChildProcesses.getAll().contains(process));
    }

    @Test
    void historyKeepsOnlyTheLastItemsWithRunningIndexes() throws Exception {
        ChildProcess process = ChildProcesses.create();
        process.spawn("seq 300");
        process.waitForExit();

        List<OutputItem> items = process.getIo().getOutputItems();
        // seq 300 prints 1 to 300; only the last 250 are kept, so the first kept item is 51 with
        // index 50 and the last has index 299, as indexes count from 0 over the whole run.
        assertEquals(250, items.size());
        assertEquals("51", items.get(0).getValue());
        assertEquals(50, items.get(0).getIndex());
        assertEquals(299, items.get(249).getIndex());
        assertEquals(List.of("299", "300"), process.getIo().getOutputItems(2).stream().map(OutputItem::getValue).collect(Collectors.toList()));
    }

    @Test
    void stopEndsProcessAndChildrenAndRefusesOthers() throws Exception {
        ChildProcess process = ChildProcesses.create();
        process.setShouldReportCrashes(true);
        CountDownLatch started = new CountDownLatch(1);
        process.getIo().onOutput(item -> started.countDown());
        // The background sleep gives the shell a child of its own, and wait keeps the shell
        // running until that child ends.
        process.spawn("sleep 30 & echo started; wait");
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // Children are read before the stop, while they still exist, so their pids can be checked
        // afterwards.
        List<IProcess> children = process.getChildren();
        int queued = GlobalCrashManager.getQueuedReports().size();

        process.stop();

        assertFalse(process.isRunning());
        for (IProcess child : children) {
            assertFalse(isAlive(child.getId()));
        }
        // A stop is no crash
        assertEquals(queued, GlobalCrashManager.getQueuedReports().size());
        // Stays terminating after the stop
        assertThrows(ChildProcessIsTerminatingException.class, process::stop);

        ChildProcess exited = ChildProcesses.create();
        exited.spawn("true");
        exited.waitForExit();
        // A process that has already exited refuses stop with ChildProcessNotRunningException.
        assertThrows(ChildProcessNotRunningException.class, exited::stop);

        ChildProcess uninterruptible = ChildProcesses.create();
        uninterruptible.setCanInterrupt(false);
        uninterruptible.spawn("sleep 30");
        try {
            // With interruption turned off, stop throws and leaves the child running.
            assertThrows(ChildProcessException.class, uninterruptible::stop);
            assertTrue(uninterruptible.isRunning());
        } finally {
            // Interruption is turned back on so the sleep is ended now instead of outliving the
            // test.
            uninterruptible.setCanInterrupt(true);
            uninterruptible.stop();
        }
    }

    @Test
    void processThatIsNotSelfManagedStaysUntilClosed() throws Exception {
        ChildProcess process = ChildProcesses.create();
        // Not self-managed: the process stays in ChildProcesses after it exits, and delete is
        // refused while it runs.
        process.setIsSelfManaged(false);
        process.spawn("read x");

        assertThrows(ProcessException.class, process::delete);

        // The empty write answers read x, so the child exits.
        process.getIo().write("");
        process.waitForExit();
        assertTrue(ChildProcesses.getAll().contains(process));

        process.close();
        assertFalse(ChildProcesses.getAll().contains(process));

        // A registered process without a pid yet neither breaks the lookup nor is removed with it
        ChildProcess unspawned = ChildProcesses.create(Pty.class);
        ChildProcess other = ChildProcesses.create();
        other.setIsSelfManaged(false);
        other.spawn("true");
        other.waitForExit();
        other.delete();
        assertFalse(ChildProcesses.getAll().contains(other));
        assertTrue(ChildProcesses.getAll().contains(unspawned));
        ChildProcesses.delete(unspawned);
        assertFalse(ChildProcesses.getAll().contains(unspawned));
    }

    @Test
    void windowsTerminalTakesAnExitCallbackBeforeSpawn() throws Exception {
        // Built directly with the Windows terminal rather than through ChildProcesses, and never
        // spawned.
        ChildProcess process = new ChildProcess(Windows.class);

        process.getTerminal().getInstance().onExit(() -> {});

        assertFalse(process.hasExited());
        assertFalse(process.isRunning());

        // Created, not spawned: no id to match, and no failure
        WindowsPlatformChildProcess unspawned = WindowsPlatformChildProcesses.create();
        try {
            assertNull(WindowsPlatformChildProcesses.get(5));
            assertFalse(WindowsPlatformChildProcesses.exists(5));
        } finally {
            // The unspawned entry is removed through the list getAll returns, so it does not stay
            // for other tests.
            WindowsPlatformChildProcesses.getAll().remove(unspawned);
        }
    }
}
