/*
 * Copies one file into timestamped backup copies beside it, in a session of one initial backup,
 * any number of intermediate backups and one final backup. The initial call fixes a session stamp
 * that every later copy name reuses. Two flags enforce the order: intermediate and final calls
 * throw IllegalStateException before a successful initial backup or after a successful final one,
 * and a second initial call throws once one has succeeded. After a successful initial copy, clean
 * deletes every other matching backup in the directory; after a successful final copy, it deletes
 * all but the session's initial and final copies.
 */
package edu.belsavel.util.backupmanager;

import edu.belsavel.utilities.backupmanager.BackupManager;
import edu.belsavel.util.io.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DefaultBackupManager implements BackupManager {


  /**
   * Stamps carry milliseconds and the zone; for temp.txt with extension testbackup the initial
   * copy is temp.txt.<stamp>_initial.testbackup and an intermediate one is temp.txt.<initial
   * stamp>_<current stamp>.testbackup.
   */
  private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS_zzz");


  private File fFileToBackup = null;
  /**
   * Set once by performInitialBackup and reused in every later copy name, so one session's copies
   * share a prefix.
   */
  private String fInitialBackupDate = null;
  /**
   * Kept so the final clean can spare the initial copy.
   */
  private String fInitialBackupFileName = null;
  private String fBackupExtension = null;
  /**
   * Set only when the initial copy succeeded; a failed copy leaves it false, so the initial backup
   * may be retried and the other stages keep throwing.
   */
  private boolean fInitialBackupPerformed = false;
  private boolean fFinalBackupPerformed = false;


  public DefaultBackupManager(File iFileToBackup, String iBackupExtension) {
    fFileToBackup = iFileToBackup;
    fBackupExtension = iBackupExtension;
  }


  @Override
  public final boolean performInitialBackup() {

    if (fInitialBackupPerformed) {
      throw new IllegalStateException();
    }

    //
    // NB. Don't set fInitialBackupDate at the top of the class
    //
    fInitialBackupDate = DATE_FORMAT.format(new Date());

    // The copy sits in the source file's directory and its name ends in fBackupExtension, so clean
    // will later match it.
    File lBackupFile = new File(fFileToBackup.getParentFile(),
                                fFileToBackup.getName() + "." + fInitialBackupDate + "_initial" + "." + fBackupExtension);
    // The boolean from FileUtils.copy becomes the state flag directly.
    fInitialBackupPerformed = FileUtils.copy(fFileToBackup, lBackupFile);


    //
    // Clean up the old backups
    //
    if (fInitialBackupPerformed) {
      fInitialBackupFileName = lBackupFile.getName();
      // Passing only the new copy's name makes clean delete every older backup of this file,
      // including copies left by earlier sessions.
      clean(Arrays.asList(new String[] {fInitialBackupFileName}));
    }

    return fInitialBackupPerformed;

  }


  /**
   * Lists the source file's directory and deletes each entry whose name starts with the source
   * file's name and ends with fBackupExtension, unless that name is in iExceptionFiles; matching
   * compares File.getName values, not full paths.
   */
  private final void clean(List iExceptionFiles) {

    File lDirectory = fFileToBackup.getParentFile();
    File [] lFilesToCheck = lDirectory.listFiles();
    for (int i = 0; i < lFilesToCheck.length; i++) {
      if (lFilesToCheck[i].getName().startsWith(fFileToBackup.getName()) &&
          lFilesToCheck[i].getName().endsWith(fBackupExtension)) {
        if (!iExceptionFiles.contains(lFilesToCheck[i].getName())) {
          lFilesToCheck[i].delete();
        }
      }
    }

  }


  @Override
  public final boolean performIntermediateBackup() {

    if (!fInitialBackupPerformed || fFinalBackupPerformed) {
      throw new IllegalStateException();
    }

    // Each intermediate copy takes a fresh millisecond stamp, so repeated calls get distinct
    // names; no flag changes, so any number may run.
    String lBackupDate = DATE_FORMAT.format(new Date());

    File lBackupFile = new File(fFileToBackup.getParentFile(),
                                fFileToBackup.getName() + "." + fInitialBackupDate + "_" + lBackupDate + "."
                                + fBackupExtension);

    return FileUtils.copy(fFileToBackup, lBackupFile);

  }


  @Override
  public final boolean performFinalBackup() {

    if (!fInitialBackupPerformed || fFinalBackupPerformed) {
      throw new IllegalStateException();
    }

    File lBackupFile = new File(fFileToBackup.getParentFile(),
                                fFileToBackup.getName() + "." + fInitialBackupDate + "_final" + "." + fBackupExtension);
    // A failed copy leaves the flag false, so the final backup can be retried.
    fFinalBackupPerformed = FileUtils.copy(fFileToBackup, lBackupFile);

    if (fFinalBackupPerformed) {
      String lLastBackupFileName = lBackupFile.getName();
      // Keeps only the initial and final copies; this session's intermediates and any other
      // matching file are deleted.
      clean(Arrays.asList(new String[] {fInitialBackupFileName, lLastBackupFileName}));
    }

    return fFinalBackupPerformed;

  }


  /**
   * Runs the stages out of order and in order against a fixed test file, printing true where an
   * out-of-order call threw IllegalStateException or an in-order call returned true; any other
   * Throwable counts as failure.
   */
  public static final void main(String [] iArguments) {

    File lTestFile = new File("c:\\Developer\\Projects\\APT\\Main Branch\\48530 APT Backups\\APT\\Utilities\\edu\\belsavel\\util\\backupmanager", "temp.txt");

    BackupManager lBM = new DefaultBackupManager(lTestFile, "testbackup");

    boolean lTestPassed = false;

    try {
      lBM.performIntermediateBackup();
      lTestPassed = false;
    }
    catch (IllegalStateException lException) {
      lTestPassed = true;
    }
    catch (Throwable lThrowable) {
      lTestPassed = false;
    }
    System.out.println("Pre-mature intermediate backup passed = " + lTestPassed);

    try {
      lBM.performFinalBackup();
      lTestPassed = false;
    }
    catch (IllegalStateException lException) {
      lTestPassed = true;
    }
    catch (Throwable lThrowable) {
      lTestPassed = false;
    }
    System.out.println("Pre-mature final backup passed = " + lTestPassed);

    try {
      lTestPassed = lBM.performInitialBackup();
    }
    catch (Throwable lThrowable) {
      lTestPassed = false;
    }
    System.out.println("Initial backup passed = " + lTestPassed);

    try {
      lBM.performInitialBackup();
      lTestPassed = false;
    }
    catch (IllegalStateException lException) {
      lTestPassed = true;
    }
    catch (Throwable lThrowable) {
      lTestPassed = false;
    }
    System.out.println("Repeat initial backup passed = " + lTestPassed);

    try {
      lTestPassed = lBM.performIntermediateBackup();
    }
    catch (Throwable lThrowable) {
      lTestPassed = false;
    }
    System.out.println("Intermediate backup passed = " + lTestPassed);

    try {
      lTestPassed = lBM.performFinalBackup();
    }
    catch (Throwable lThrowable) {
      lTestPassed = false;
    }
    System.out.println("Final backup passed = " + lTestPassed);

    try {
      lBM.performInitialBackup();
      lTestPassed = false;
    }
    catch (IllegalStateException lException) {
      lTestPassed = true;
    }
    catch (Throwable lThrowable) {
      lTestPassed = false;
    }
    System.out.println("Post final initial backup passed = " + lTestPassed);

    try {
      lBM.performIntermediateBackup();
      lTestPassed = false;
    }
    catch (IllegalStateException lException) {
      lTestPassed = true;
    }
    catch (Throwable lThrowable) {
      lTestPassed = false;
    }
    System.out.println("Post final intermediate backup passed = " + lTestPassed);

    try {
      lBM.performFinalBackup();
      lTestPassed = false;
    }
    catch (IllegalStateException lException) {
      lTestPassed = true;
    }
    catch (Throwable lThrowable) {
      lTestPassed = false;
    }
    System.out.println("Post final final backup passed = " + lTestPassed);

    lBM = new DefaultBackupManager(new File("abc"), "def");
    // Copying a nonexistent file abc is expected to fail, so the printed flag is the negated
    // result.
    System.out.println("Non-existent file backup passed = " + !lBM.performInitialBackup());

  }


}
