/*
 * Drives a SimpleDatesBackupManager through a session against a real file in a temporary folder.
 * An intermediate backup before the initial one, and a second final backup, both throw
 * IllegalStateException. The initial backup leaves exactly one copy with the original content,
 * named after the file with a date stamp and the given suffix. UTC is passed as the time zone for
 * the stamp.
 */
package edu.belsavel.utilities.backupmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A saved proposal file gets dated backup copies beside it, in the order of a session. */
class SimpleDatesBackupManagerTest {

    @Test
    void copiesTheFileUnderADatedName(@TempDir Path iDir) throws Exception {
        Path lFile = iDir.resolve("prop.apt");
        Files.writeString(lFile, "<proposal/>");
        BackupManager lManager = new SimpleDatesBackupManager(lFile.toFile(), "tinabackup", TimeZone.getTimeZone("UTC"));

        assertThrows(IllegalStateException.class, lManager::performIntermediateBackup);
        assertTrue(lManager.performInitialBackup());

        // The pattern takes a four-digit group, then four underscore-led two-digit groups, then
        // the suffix, so the check holds at any clock time.
        File[] lBackups = iDir.toFile().listFiles((d, n) -> n.matches("prop\\.apt\\.\\d{4}(_\\d\\d){4}\\.tinabackup"));
        assertEquals(1, lBackups.length);
        assertEquals("<proposal/>", Files.readString(lBackups[0].toPath()));

        assertTrue(lManager.performFinalBackup());
        assertThrows(IllegalStateException.class, lManager::performFinalBackup);
    }
}
