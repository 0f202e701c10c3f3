/*
 * Backs up one file to a single fixed copy beside it, named after the file plus "." plus the
 * extension, through an initial, any number of intermediate and one final stage. Two flags enforce
 * the order: intermediate and final calls throw IllegalStateException until an initial backup has
 * succeeded and after a final one has succeeded, and the initial call throws once it has
 * succeeded. Every stage goes through backup, so each stage writes to the same copy name.
 */
package edu.belsavel.util.backupmanager;

import edu.belsavel.utilities.backupmanager.BackupManager;
import edu.belsavel.util.io.FileUtils;

import java.io.File;

public class SimpleBackupManager implements BackupManager {


  private File fFileToBackup = null;
  private String fBackupExtension = null;
  private boolean fInitialBackupPerformed = false;
  private boolean fFinalBackupPerformed = false;


  public SimpleBackupManager(File iFileToBackup, String iBackupExtension) {
    fFileToBackup = iFileToBackup;
    fBackupExtension = iBackupExtension;
  }


  /**
   * For temp.txt with extension testbackup the copy is temp.txt.testbackup; no stamp is added, so
   * the name never changes between stages.
   */
  private final boolean backup() {
    File lCopy = new File(fFileToBackup.getParentFile(), fFileToBackup.getName() + "." + fBackupExtension);
    return FileUtils.copy(fFileToBackup, lCopy);
  }


  @Override
  public final boolean performInitialBackup() {
    if (fInitialBackupPerformed) {
      throw new IllegalStateException();
    }
    // Only a successful copy advances the state; on failure the initial backup can be attempted
    // again.
    fInitialBackupPerformed = backup();
    return fInitialBackupPerformed;
  }


  @Override
  public final boolean performIntermediateBackup() {
    if (!fInitialBackupPerformed || fFinalBackupPerformed) {
      throw new IllegalStateException();
    }
    // Leaves the flags alone, so any number of intermediate backups may run between initial and
    // final.
    return backup();
  }


  @Override
  public final boolean performFinalBackup() {
    if (!fInitialBackupPerformed || fFinalBackupPerformed) {
      throw new IllegalStateException();
    }
    // A failed final copy leaves the flag false, keeping intermediate and final calls allowed.
    fFinalBackupPerformed = backup();
    return fFinalBackupPerformed;
  }


  /**
   * Drives the stages out of order and in order, printing true where an expected
   * IllegalStateException was thrown or a stage returned true; other throwables count as failures.
   * The pauses only delay the run, since the copy name carries no time.
   */
  public static final void main(String [] iArguments) {

    File lTestFile = new File("c:\\Developer\\Projects\\APT\\Main Branch\\48530 APT Backups\\APT\\Utilities\\edu\\belsavel\\util\\backupmanager", "temp.txt");

    BackupManager lBM = new SimpleBackupManager(lTestFile, "testbackup");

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
      Thread.sleep(61000);
    }
    catch (InterruptedException lException) {
    }

    try {
      lTestPassed = lBM.performIntermediateBackup();
    }
    catch (Throwable lThrowable) {
      lTestPassed = false;
    }
    System.out.println("Intermediate backup passed = " + lTestPassed);

    try {
      Thread.sleep(61000);
    }
    catch (InterruptedException lException) {
    }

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

    lBM = new SimpleBackupManager(new File("abc"), "def");
    // Copying a nonexistent file abc is expected to fail, so the printed flag is the negated
    // result.
    System.out.println("Non-existent file backup passed = " + !lBM.performInitialBackup());

  }


}
