/*
 * Runs real commands through an ExecServer subclass that records each stdout line. It checks line
 * delivery and exit status for a program that finishes, and that stopping ends one still running.
 * Both tests need sh and sleep on the path.
 */
package edu.belsavel.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** An outside program is run, its output handed on line by line, and it can be stopped. */
class ExecServerTest {

    private static final class Recorder extends ExecServer {
        /**
         * A thread-safe list, as processStdoutLine may be called from a thread other than the
         * test's.
         */
        final List<String> fLines = new CopyOnWriteArrayList<>();

        Recorder(String[] iCommand) throws Exception {
            super(iCommand, 50);
        }

        @Override
        public void processStdoutLine(String iLine) {
            fLines.add(iLine);
        }
    }

    @Test
    void runsAProgramAndCollectsItsOutputAndExitStatus() throws Exception {
        Recorder lServer = new Recorder(new String[] { "sh", "-c", "echo first; echo second; exit 3" });
        lServer.startExecAndWait();
        assertEquals(3, lServer.getExitStatus());
        assertEquals(List.of("first", "second"), lServer.fLines);
    }

    @Test
    void stopsAProgramThatIsStillRunning() throws Exception {
        Recorder lServer = new Recorder(new String[] { "sleep", "30" });
        lServer.startExec();
        // startExec may return before the process exists, so this polls currentProcess for up to
        // about 2 seconds (100 tries of 20 ms).
        for (int i = 0; i < 100 && lServer.currentProcess() == null; i++) {
            Thread.sleep(20);
        }
        Process lProcess = lServer.currentProcess();
        assertTrue(lProcess.isAlive());
        // The preemptive timeout fails the test instead of hanging if stopping blocks; the later
        // waitFor confirms the operating-system process itself ended.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> lServer.stopExecAndWait(5000));
        assertTrue(lProcess.waitFor(5, java.util.concurrent.TimeUnit.SECONDS));
        assertFalse(lProcess.isAlive());
    }
}
