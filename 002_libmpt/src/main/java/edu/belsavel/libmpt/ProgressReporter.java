/*
 * Callback for long-running work: advances steps, finishes, shows messages, creates child
 * reporters and reports cancellation.
 */
package edu.belsavel.libmpt;

public interface ProgressReporter {

    void next();

    void next(int iSteps);

    void done();

    boolean isCanceled();

    ProgressReporter newReporter(String iName, int iSteps, double iFraction);

    void setMessage(String iMessage);

    void showMessageDialog(String iMessage);
}
