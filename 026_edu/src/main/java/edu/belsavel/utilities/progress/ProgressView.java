/*
 * Receives a task's progress percentage, optionally with a label.
 */
package edu.belsavel.utilities.progress;

public interface ProgressView {

  public void setProgress(Object iTask, double iProgress);

  public void setProgress(Object iTask, double iProgress, String iLabel);

}
