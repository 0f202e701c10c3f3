/*
 * Backs up one file to copies beside it whose names carry a minute-resolution time stamp, through
 * an initial, any number of intermediate and one final stage. Two flags enforce the order:
 * intermediate and final calls throw IllegalStateException before a successful initial backup or
 * after a successful final one, and the initial call throws once it has succeeded. Each stage
 * calls backup, which formats the current time in the configured zone and copies the file under
 * the stamped name. Because the stamp stops at minutes, two backups within one minute get the same
 * name.
 */
package edu.belsavel.util.backupmanager;

import edu.belsavel.utilities.backupmanager.BackupManager;
import edu.belsavel.util.io.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SimpleDatesBackupManager implements BackupManager {


  /**
   * Year, month, day, hour and minute only; temp.txt with extension testbackup becomes
   * temp.txt.<stamp>.testbackup, with no seconds in the stamp.
   */
  private static final String DATE_FORMAT_PATTERN = "yyyy_MM_dd_HH_mm".intern();


  /**
   * Per-instance formatter, so each manager can carry its own time zone.
   */
  private SimpleDateFormat fDateFormat = null;
  private File fFileToBackup = null;
  private String fBackupExtension = null;
  private boolean fInitialBackupPerformed = false;
  private boolean fFinalBackupPerformed = false;


  public SimpleDatesBackupManager(File iFileToBackup, String iBackupExtension) {
    this(iFileToBackup, iBackupExtension, null);
  }


  /**
   * A null zone leaves the formatter on its default zone, which the two-argument constructor
   * relies on.
   */
  public SimpleDatesBackupManager(File iFileToBackup, String iBackupExtension, TimeZone iTimeZone) {
    fFileToBackup = iFileToBackup;
    fBackupExtension = iBackupExtension;
    fDateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
    if (iTimeZone != null) {
      fDateFormat.setTimeZone(iTimeZone);
    }
  }



  private final boolean backup() {

    // The stamp is taken at each call, so copies get different names only when they fall in
    // different minutes.
    String lBackupDate = fDateFormat.format(new Date());
    File lCopy = new File(fFileToBackup.getParentFile(), fFileToBackup.getName() + "." + lBackupDate + "." + fBackupExtension);

    return FileUtils.copy(fFileToBackup, lCopy);

  }


  @Override
  public final boolean performInitialBackup() {
    if (fInitialBackupPerformed) {
      throw new IllegalStateException();
    }
    // Only a successful copy advances the state; a failed initial copy can be retried.
    fInitialBackupPerformed = backup();
    return fInitialBackupPerformed;
  }


  @Override
  public final boolean performIntermediateBackup() {
    if (!fInitialBackupPerformed || fFinalBackupPerformed) {
      throw new IllegalStateException();
    }
    // No state change, so intermediate backups may repeat until the final backup succeeds.
    return backup();
  }


  @Override
  public final boolean performFinalBackup() {
    if (!fInitialBackupPerformed || fFinalBackupPerformed) {
      throw new IllegalStateException();
    }
    // A failed final copy leaves the flag false, so the final backup can be retried.
    fFinalBackupPerformed = backup();
    return fFinalBackupPerformed;
  }


  /**
   * Drives the stages out of order and in order, printing true where an expected
   * IllegalStateException occurred or a stage returned true; any other Throwable counts as
   * failure.
   */
  public static final void main(String [] iArguments) {

    File lTestFile = new File("c:\\Developer\\Projects\\APT\\Main Branch\\48530 APT Backups\\APT\\Utilities\\edu\\belsavel\\util\\backupmanager", "temp.txt");

    BackupManager lBM = new SimpleDatesBackupManager(lTestFile, "testbackup");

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

    //
    // Need to wait at least one minute
    //
    try {
      // A 61-second pause guarantees the minute field has advanced, so the intermediate copy gets
      // a different name from the initial one.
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

    //
    // Need to wait at least one minute
    //
    try {
      // Same reason: the final copy must land in a later minute than the intermediate one to get
      // its own name.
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

    lBM = new SimpleDatesBackupManager(new File("abc"), "def");
    // Copying a nonexistent file abc is expected to fail, so the printed flag is the negated
    // result.
    System.out.println("Non-existent file backup passed = " + !lBM.performInitialBackup());

  }


}
