package edu.belsavel.fov.model;

/**
 * A node of the FOV tree that can hold changes made in Aladin and waiting to be committed to the
 * proposal. "CommitAvailable" tells whether it (or a node below it) has such changes, "Commit"
 * whether the user chose to commit them.
 */
public interface Commitable {

    boolean getCommit();

    void setCommit(boolean iCommit);

    boolean getCommitAvailable();

    void setCommitAvailable(boolean iCommitAvailable);
}
