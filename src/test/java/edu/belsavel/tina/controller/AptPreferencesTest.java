/*
 * Tests AptPreferences against a profile named with a random UUID, whose preference node is
 * deleted after each test. One test writes settings and reads them through a second instance on
 * the same profile. It checks that the recent-files list is capped and that adding a file again
 * moves it to the front. Another test writes an XML properties file of overrides and checks that
 * the override beats the stored value until a setter runs, and that an unreadable path changes
 * nothing. The last test registers a Propagator constraint that reads the children mask.
 */
package edu.belsavel.tina.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.tools.ChildrenMask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings: kept per profile, overridden by a session file, followed by constraints. */
class AptPreferencesTest {

    private final String fProfile = "test-" + UUID.randomUUID();

    @AfterEach
    void removeProfile() throws Exception {
        // Deletes the node the test's AptPreferences instances wrote, so no settings carry over to
        // the next test.
        Preferences.userRoot().node("edu/belsavel/tina/" + fProfile).removeNode();
    }

    @Test
    void settingsOutliveTheObjectAndRecentFilesStayShort() {
        AptPreferences lPreferences = new AptPreferences(fProfile);
        assertFalse(lPreferences.getReloadOpenFiles());
        assertEquals(-1, lPreferences.getUndoStackLimit());
        lPreferences.setReloadOpenFiles(true);
        lPreferences.setOpenFiles(List.of(new File("/p/one.apt"), new File("/p/two.apt")));
        // Twelve adds push out the oldest entries. Adding recent5 again then moves it to the
        // front, so the list reads recent5, recent11, and so on, with recent0 gone.
        for (int i = 0; i < 12; i++) {
            lPreferences.addRecentFile(new File("/p/recent" + i + ".apt"));
        }
        lPreferences.addRecentFile(new File("/p/recent5.apt"));

        // A second instance on the same profile sees the values, so they were stored, not just
        // held in the first object.
        AptPreferences lAgain = new AptPreferences(fProfile);
        assertTrue(lAgain.getReloadOpenFiles());
        assertEquals(List.of(new File("/p/one.apt"), new File("/p/two.apt")), lAgain.getOpenFiles());
        List<File> lRecent = lAgain.getRecentFiles();
        assertEquals(AptPreferences.MAX_RECENT_FILES, lRecent.size());
        assertEquals(new File("/p/recent5.apt"), lRecent.get(0));
        assertEquals(new File("/p/recent11.apt"), lRecent.get(1));
        assertFalse(lRecent.contains(new File("/p/recent0.apt")));
    }

    @Test
    void sessionOverridesWinUntilTheUserSetsTheValue(@TempDir Path iDir) throws Exception {
        AptPreferences lPreferences = new AptPreferences(fProfile);
        lPreferences.setReloadOpenFiles(true);
        Properties lOverrides = new Properties();
        // The key apt.reloadopenfiles controls the reload-open-files setting. storeToXML writes
        // the java.util.Properties XML form that loadPreferencesOverrides reads.
        lOverrides.setProperty("apt.reloadopenfiles", "false");
        File lSession = iDir.resolve("session.xml").toFile();
        try (OutputStream lStream = new FileOutputStream(lSession)) {
            lOverrides.storeToXML(lStream, null);
        }

        lPreferences.loadPreferencesOverrides(lSession.getPath());
        assertFalse(lPreferences.getReloadOpenFiles());
        // Setting the value after the overrides were loaded makes the user's value win again.
        lPreferences.setReloadOpenFiles(true);
        assertTrue(lPreferences.getReloadOpenFiles());

        // The path names a file that was never written.
        lPreferences.loadPreferencesOverrides(iDir.resolve("missing.xml").toString());
        assertTrue(lPreferences.getReloadOpenFiles(), "an unreadable file changes nothing");
    }

    @Test
    void constraintsThatReadASettingRunAgainWhenItChanges() {
        AptPreferences lPreferences = new AptPreferences(fProfile);
        List<ChildrenMask> lSeen = new ArrayList<>();
        // The expected list shows the constraint runs twice: once when it is added, recording the
        // default VISIBLE_ONLY, and again after setMaskForHeChildren changes the value.
        Propagator.addConstraint(new Constraint(this, "follow the mask") {
            @Override
            public void run() {
                lSeen.add(lPreferences.getMaskForHeChildren());
            }
        });
        lPreferences.setMaskForHeChildren(ChildrenMask.INCLUDE_ALL);
        assertEquals(List.of(ChildrenMask.VISIBLE_ONLY, ChildrenMask.INCLUDE_ALL), lSeen);
    }
}
