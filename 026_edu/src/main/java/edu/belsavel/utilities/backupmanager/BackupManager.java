package edu.belsavel.utilities.backupmanager;

/**
 * Call order is initial, then any number of intermediates, then final. The implementations in this
 * package throw IllegalStateException when a call comes out of that order.
 */
public interface BackupManager {
    
    /**
     * Performs the first backup of the file. The implementation should
     * track whether or not this method has been invoked.
     * @return true if the backup succeeded
     */
    public boolean performInitialBackup();

    /**
     * Performs a backup after the initial backup and before the final backup.
     * @return true if the backup succeeded
     */
    public boolean performIntermediateBackup();

    /**
     * Performs the last backup of the file, after the initial backup.
     * The implementation should track whether or not this method has
     * been invoked.
     * @return true if the backup succeeded
     */
    public boolean performFinalBackup();
}
