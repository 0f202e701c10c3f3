package edu.belsavel.utilities.backupmanager;

import edu.belsavel.utilities.io.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * This implementation of BackupManager creates an initial, intermediate, and final backup
 * for a specific file.  The initial backup takes the name of the file 
 * plus the creation time and initial identifier.  The intermediate backup takes the 
 * name of the file plus the creation time and the creation time of the intermediate backup.
 * The final backup takes the name of the file plus the initial creation time and a final identifier.
 * This tool also prunes older backups: the initial backup removes all other backups of the file,
 * and the final backup removes all but the initial and final backups.  
 */
public class DefaultBackupManager implements BackupManager {
    
    /**
     * The pattern runs down to milliseconds plus the zone, so backups taken in different
     * milliseconds get distinct names.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS_zzz");
    
    private File fFileToBackup = null;
    /**
     * Set only by performInitialBackup. Intermediate and final names reuse it, so every backup of
     * one sequence shares the prefix, as in temp.txt.<date>_initial.testbackup.
     */
    private String fInitialBackupDate = null;
    /**
     * Kept so that the final clean spares the initial backup. It stays null while no initial copy
     * has succeeded.
     */
    private String fInitialBackupFileName = null;
    private String fBackupExtension = null;
    private boolean fInitialBackupPerformed = false;
    private boolean fFinalBackupPerformed = false;
    
    public DefaultBackupManager(final File iFileToBackup, final String iBackupExtension) {
        fFileToBackup = iFileToBackup;
        fBackupExtension = iBackupExtension;
    }
    
    @Override
    public final boolean performInitialBackup() {
        // If the initial backup was already performed, throw a runtime exception
        if (fInitialBackupPerformed) {
            // This throws only after a successful initial backup. After a failed one the flag is
            // still false, so the initial backup may be retried.
            throw new IllegalStateException();
        }
        
        // Create the backup file
        fInitialBackupDate = DATE_FORMAT.format(new Date());
        File lBackupFile = new File(fFileToBackup.getParentFile(),
                fFileToBackup.getName() +
                "." +
                fInitialBackupDate +
                "_initial." +
                fBackupExtension);
        fInitialBackupPerformed = FileUtils.copy(fFileToBackup, lBackupFile);
        if (fInitialBackupPerformed) {
            fInitialBackupFileName = lBackupFile.getName(); 
            // Runs only after a successful copy. It prunes every other matching backup in the
            // directory, including ones from earlier sequences, and keeps just the new initial
            // file.
            clean(Arrays.asList(new String[] {fInitialBackupFileName}));
        }
        return fInitialBackupPerformed;
    }
    
    /**
     * Delete any files within the directory of the input file name
     * that start with the name of the input file, end with the
     * backup file extension, and for which the file name is
     * not in the input list of file names to not delete.
     * @param iExceptionFiles List of file names to not delete.
     */
    private final void clean(List iExceptionFiles) {
        
        // Get the list of files that start with the backup file name and end with
        // the backup extension and delete them (except for those excluded)
        File lDirectory = fFileToBackup.getAbsoluteFile().getParentFile();
        // getAbsoluteFile lets a bare relative name such as "abc" still resolve to a parent
        // directory.
        if (lDirectory == null) {
            return;
        }
        // listFiles gives null when the directory cannot be listed, and then nothing is deleted.
        File[] lFilesToCheck = lDirectory.listFiles();
        if (lFilesToCheck == null) {
            return;
        }
        for (int i = 0; i < lFilesToCheck.length; i++) {
            // Matching uses only the name prefix and the extension suffix. Any file with both is
            // deleted unless it is listed, whichever manager created it.
            if ((lFilesToCheck[i].getName().startsWith(fFileToBackup.getName())) &&
                    (lFilesToCheck[i].getName().endsWith(fBackupExtension)) &&
                    (!iExceptionFiles.contains(lFilesToCheck[i].getName()))) {
                // A failed delete is neither reported nor allowed to stop the loop.
                lFilesToCheck[i].delete();
            }
        }
    }
    
    @Override
    public final boolean performIntermediateBackup() {

        // Unless the initial backup succeeded and the final backup
        // hasn't, throw a runtime exception
        if (!fInitialBackupPerformed || fFinalBackupPerformed) {
            // Intermediate backups may run any number of times between a successful initial backup
            // and a successful final backup.
            throw new IllegalStateException();
        }
        
        // Each intermediate name combines the initial date with this date, so intermediates do not
        // collide. They remain until the final clean removes them.
        String lBackupDate = DATE_FORMAT.format(new Date());

        // Create the backup file
        File lBackupFile = new File(fFileToBackup.getParentFile(),
                fFileToBackup.getName() +
                "." +
                fInitialBackupDate +
                "_" +
                lBackupDate +
                "." +
                fBackupExtension);
        // A failed copy changes no state, so the sequence continues as before.
        return FileUtils.copy(fFileToBackup, lBackupFile);
    }

    @Override
    public final boolean performFinalBackup() {

        // Unless the initial backup succeeded and the final backup
        // hasn't, throw a runtime exception
        if (!fInitialBackupPerformed || fFinalBackupPerformed) {
            throw new IllegalStateException();
        }
        
        // Create the last backup file
        File lBackupFile = new File(fFileToBackup.getParentFile(),
                fFileToBackup.getName() +
                "." +
                fInitialBackupDate +
                "_final." +
                fBackupExtension);
        // Only a successful copy closes the sequence. After a failure, intermediate and final
        // backups may both be retried.
        fFinalBackupPerformed = FileUtils.copy(fFileToBackup, lBackupFile);
        if (fFinalBackupPerformed) {
            String lLastBackupFileName = lBackupFile.getName();
            // Keeps only the initial and final backups. Every intermediate backup of this file is
            // deleted here.
            clean(Arrays.asList(new String[] {fInitialBackupFileName, lLastBackupFileName}));
        }
        return fFinalBackupPerformed;
    }
    /**
     * Manual check that prints pass or fail for each step. The copy steps pass only if the
     * hard-coded file exists. The last step expects copying the missing file "abc" to report
     * failure.
     */
    public static void main(String[] iArguments) {
        File lTestFile = new File(
                "c:\\Developer\\Projects\\APT\\Main Branch\\48530 APT Backups\\APT\\Utilities\\edu\\belsavel\\util\\backupmanager",
        "temp.txt");
        
        BackupManager lBM = new DefaultBackupManager(lTestFile, "testbackup");
        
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
        System.out.println("Pre-mature final backup passed = " + lTestPassed);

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
        lBM = new DefaultBackupManager(new File("abc"), "def");
        System.out.println("Non-existent file backup passed = " + !lBM.performInitialBackup());
    }
}
