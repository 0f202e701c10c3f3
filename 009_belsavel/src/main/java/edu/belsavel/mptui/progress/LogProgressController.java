package edu.belsavel.mptui.progress;

import gov.nasa.gsfc.util.MessageLogger;

/**
 * Writes progress to the message log; the work cannot be canceled.
 */
public class LogProgressController extends AbstractProgressController {

    @Override
    protected void provideReport(String iMessage, double iProgress) {
        MessageLogger.getInstance().writeInfo("Progress", iMessage + " progress: " + iProgress);
    }

    @Override
    protected boolean isCanceled() {
        return false;
    }
}
