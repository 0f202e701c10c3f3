package edu.belsavel.utilities.backupmanager;

import edu.belsavel.utilities.io.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This implementation of BackupManager creates an initial, intermediate, and final backup
 * for a specific file.  This implementation differs from {@link DefaultBackupManager} in that this
 * implementation will create multiple intermediate files without deleting those created
 * by this backup manager for that file.  Furthermore, as the name implies, this class uses
 * simple dates for backup file names.  The dates used for the backup file names are in 
 * a form such that alphabetical order is equivalent to chronological order.
 */
public class SimpleDatesBackupManager implements BackupManager {
    
    /**
     * The fields run from largest to smallest with zero padding, so names sort chronologically
     * within one zone. Resolution is one minute, so two backups in the same minute get the same
     * name.
     */
    private static final String DATE_FORMAT_PATTERN = "yyyy_MM_dd_HH_mm".intern();
    
    private SimpleDateFormat fDateFormat = null;
    private File fFileToBackup = null;
    private String fBackupExtension = null;
    private boolean fInitialBackupPerformed = false;
    private boolean fFinalBackupPerformed = false;

    /**
     * With no zone given, the formatter keeps the JVM default zone.
     */
    public SimpleDatesBackupManager(final File iFileToBackup, final String iBackupExtension) {
        this(iFileToBackup, iBackupExtension, null);
    }
    
    public SimpleDatesBackupManager(final File iFileToBackup,
                                    final String iBackupExtension,
                                    final TimeZone iTimeZone) {
        super();
        fFileToBackup = iFileToBackup;
        fBackupExtension = iBackupExtension;
        // Each manager has its own formatter, and setting a zone here affects no other instance.
        fDateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        if (iTimeZone != null) {
            // The zone decides the clock written into the names. Names made in different zones do
            // not sort together chronologically.
            fDateFormat.setTimeZone(iTimeZone);
        }
    }
    
    /**
     * Initial, intermediate and final backups all share this naming, so they differ only by time.
     * This class never deletes any backup.
     */
    private final boolean backup() {
        // Create the backup file
        String lBackupDate = fDateFormat.format(new Date());
        // The name pattern is temp.txt.yyyy_MM_dd_HH_mm.testbackup. A second call within the same
        // minute targets the same file.
        File lBackupFile = new File(fFileToBackup.getParentFile(),
                fFileToBackup.getName() +
                "." +
                lBackupDate +
                "." +
                fBackupExtension);
        return FileUtils.copy(fFileToBackup, lBackupFile);
    }
    
    @Override
    public final boolean performInitialBackup() {
        // If the initial backup was already performed, throw a runtime exception
        if (fInitialBackupPerformed) {
            // This throws only after a successful initial backup. A failed one may be retried.
            throw new IllegalStateException();
        }
        fInitialBackupPerformed = backup();
        return fInitialBackupPerformed;
    }
    
    @Override
    public final boolean performIntermediateBackup() {

        // Unless the initial backup succeeded and the final backup
        // hasn't, throw a runtime exception
        if (!fInitialBackupPerformed || fFinalBackupPerformed) {
            // Any number of intermediate backups may run between a successful initial backup and a
            // successful final backup.
            throw new IllegalStateException();
        }

        return backup();
    }

    @Override
    public final boolean performFinalBackup() {

        // Unless the initial backup succeeded and the final backup
        // hasn't, throw a runtime exception
        if (!fInitialBackupPerformed || fFinalBackupPerformed) {
            throw new IllegalStateException();
        }
        // A failed final copy leaves the sequence open for further intermediate or final calls.
        fFinalBackupPerformed = backup();
        return fFinalBackupPerformed;
    }
    /**
     * Manual check that prints pass or fail for each step. The copy steps pass only if the
     * hard-coded file exists.
     */
    public static final void main(String[] iArguments) {
        File lTestFile = new File(
                "c:\\Developer\\Projects\\APT\\Main Branch\\48530 APT Backups\\APT\\Utilities\\edu\\belsavel\\util\\backupmanager",
        "temp.txt");
        
        BackupManager lBM = new SimpleDatesBackupManager(lTestFile, "testbackup");
        
        boolean lTestPassed = false;
        /*
         ********************************************************************
         * Ensure that early intermediate and final backups fail.
         ********************************************************************
         */
        try {
            lBM.performIntermediateBackup();
            lTestPassed = false;
        } catch (IllegalStateException iException) {
            lTestPassed = true;
        } catch (Throwable t) {
            lTestPassed = false;
        }
        System.out.println("Pre-mature intermediate backup passed = " + lTestPassed);
        try {
            lBM.performFinalBackup();
            lTestPassed = false;
        } catch (IllegalStateException iException) {
            lTestPassed = true;
        } catch (Throwable t) {
            lTestPassed = false;
        }

        /*
         ********************************************************************
         * Initial backup.
         ********************************************************************
         */
        try {
            lTestPassed = lBM.performInitialBackup();
        } catch (Throwable t) {
            lTestPassed = false;
        }
        System.out.println("Initial backup passed = " + lTestPassed);
        // Perform another initial backup and see if it fails
        try {
            lBM.performInitialBackup();
            lTestPassed = false;
        } catch (IllegalStateException iException) {
            lTestPassed = true;
        } catch (Throwable t) {
            lTestPassed = false;
        }
        System.out.println("Repeat initial backup passed = " + lTestPassed);

        /*
         ********************************************************************
         * Intermediate backup.
         ********************************************************************
         */
        // Wait just over a minute so the backup gets a different file name
        try {
            // Sixty-one seconds is longer than the one-minute name resolution, so the next backup
            // gets a later name.
            Thread.sleep(61000);
        } catch (InterruptedException iException) {}
        try {
            lTestPassed = lBM.performIntermediateBackup();
        } catch (Throwable t) {
            lTestPassed = false;
        }
        System.out.println("Intermediate backup passed = " + lTestPassed);

        /*
         ********************************************************************
         * Final backup.
         ********************************************************************
         */
        // Wait just over a minute so the backup gets a different file name
        try {
            Thread.sleep(61000);
        } catch (InterruptedException iException) {}
        try {
            lTestPassed = lBM.performFinalBackup();
        } catch (Throwable t) {
            lTestPassed = false;
        }
        System.out.println("Final backup passed = " + lTestPassed);
        
        /*
         ********************************************************************
         * Ensure that backups will fail subsequent to the final backup.
         ********************************************************************
         */
        // Try the initial
        try {
            lBM.performInitialBackup();
            lTestPassed = false;
        } catch (IllegalStateException iException) {
            lTestPassed = true;
        } catch (Throwable t) {
            lTestPassed = false;
        }
        System.out.println("Post final initial backup passed = " + lTestPassed);
        // Now try the intermediate
        try {
            lBM.performIntermediateBackup();
            lTestPassed = false;
        } catch (IllegalStateException iException) {
            lTestPassed = true;
        } catch (Throwable t) {
            lTestPassed = false;
        }
        System.out.println("Post final intermediate backup passed = " + lTestPassed);
        // Now try the final
        try {
            lBM.performFinalBackup();
            lTestPassed = false;
        } catch (IllegalStateException iException) {
            lTestPassed = true;
        } catch (Throwable t) {
            lTestPassed = false;
        }
        System.out.println("Post final final backup passed = " + lTestPassed);
     
        /*
         ********************************************************************
         * Attempt to back a non-existent file up.
         ********************************************************************
         */
        lBM = new SimpleDatesBackupManager(new File("abc"), "def");
        // Prints true when copying the missing file "abc" reports failure, which leaves the
        // manager before its initial backup.
        System.out.println("Non-existent file backup passed = " + !lBM.performInitialBackup());
    }
}
