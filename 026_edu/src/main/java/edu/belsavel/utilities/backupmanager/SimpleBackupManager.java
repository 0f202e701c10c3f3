package edu.belsavel.utilities.backupmanager;

import edu.belsavel.utilities.io.FileUtils;

import java.io.File;

/**
 * This implementation of BackupManager creates an initial, intermediate, and final backup
 * for a specific file.  The backups all have the same name - the name of the file plus
 * the extension set by the user - so each backup overwrites the previous one.  
 */
public class SimpleBackupManager implements BackupManager {
    
    /**
     * All three phases write the same target name, so the phases are told apart only by the state
     * flags.
     */
    private File fFileToBackup = null;
    private String fBackupExtension = null;
    private boolean fInitialBackupPerformed = false;
    private boolean fFinalBackupPerformed = false;
    
    public SimpleBackupManager(final File iFileToBackup, final String iBackupExtension) {
        fFileToBackup = iFileToBackup;
        fBackupExtension = iBackupExtension;
    }
    
    /**
     * The target is the file name, a dot and the extension, e.g. temp.txt plus testbackup gives
     * temp.txt.testbackup. It does not depend on time.
     */
    private boolean backup() {
        // Create the backup file
        File lBackupFile = new File(fFileToBackup.getParentFile(),
                fFileToBackup.getName() + "." + fBackupExtension);
        return FileUtils.copy(fFileToBackup, lBackupFile);
    }
    
    @Override
    public final boolean performInitialBackup() {
        // If the initial backup was already performed, throw a runtime exception
        if (fInitialBackupPerformed) {
            // This throws only once an initial backup has succeeded. A failed initial backup
            // leaves the flag false, so it may be retried.
            throw new IllegalStateException();
        }
        // Perform the backup
        fInitialBackupPerformed = backup();
        return fInitialBackupPerformed;
    }
    
    @Override
    public final boolean performIntermediateBackup() {

        // Unless the initial backup succeeded and the final backup
        // hasn't, throw a runtime exception
        if (!fInitialBackupPerformed || fFinalBackupPerformed) {
            // Intermediate backups are allowed any number of times between a successful initial
            // backup and a successful final backup.
            throw new IllegalStateException();
        }
        // Perform the backup
        return backup();
    }

    @Override
    public final boolean performFinalBackup() {

        // Unless the initial backup succeeded and the final backup
        // hasn't, throw a runtime exception
        if (!fInitialBackupPerformed || fFinalBackupPerformed) {
            // The same guard as for intermediate backups. A final backup that already succeeded
            // cannot run again.
            throw new IllegalStateException();
        }
        // Perform the backup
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
        
        BackupManager lBM = new SimpleBackupManager(lTestFile, "testbackup");
        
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
        // Wait just over a minute before the next backup
        try {
            // The backup name here has no time in it, so this wait does not change which file is
            // written.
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
        // Wait just over a minute before the next backup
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
        lBM = new SimpleBackupManager(new File("abc"), "def");
        // Prints true when copying the missing file "abc" reports failure. The new manager then
        // stays in its state before any initial backup.
        System.out.println("Non-existent file backup passed = " + !lBM.performInitialBackup());
    }
}
