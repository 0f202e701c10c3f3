/*
 * Base Swing action that wraps a subclass's actionPerformedMetrics with memory and time records
 * taken just before and just after it. actionPerformed runs that wrapped call at once, or hands it
 * to a new thread when setBackgrounded(true) was called first.
 */
package edu.belsavel.util.metrics;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public abstract class PerformanceMetricAction extends AbstractAction {
    private String fName = "";
    private boolean fBackgrounded = false;

    public PerformanceMetricAction(String iName) {
	super(iName);
	fName = iName;
    }
    public PerformanceMetricAction(String iName, Icon iIcon) {
	super(iName, iIcon);
	fName = iName;
    }
    public void setBackgrounded(boolean iBackgrounded) {
	fBackgrounded = iBackgrounded;
    }

    public void actionPerformed(ActionEvent iEvent) {
	if (fBackgrounded) {	    
	    BackgroundThread lBackgroundThread = new BackgroundThread(iEvent);
	    lBackgroundThread.start();
	} else {
	    doAction(iEvent);
	}
    }

    protected void doAction(ActionEvent iEvent) {
	// For a name of Save, the labels read "Before Action: Save" and "After Action: Save", so each
	// before record pairs with its after record.
	String lDescription = "Action: " + fName;
	PerformanceMetrics.recordMemory("Before " + lDescription);
	PerformanceMetrics.recordTime("Before " + lDescription);
	actionPerformedMetrics(iEvent);
	PerformanceMetrics.recordMemory("After " + lDescription);
	PerformanceMetrics.recordTime("After " + lDescription);
    }

    abstract public void actionPerformedMetrics(ActionEvent iEvent);

    class BackgroundThread extends Thread {
	ActionEvent fActionEvent = null;

	public BackgroundThread(ActionEvent iActionEvent) {
	    fActionEvent = iActionEvent;
	}

	public void run() {
	    doAction(fActionEvent);
	}
    }
}
