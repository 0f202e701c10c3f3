package edu.belsavel.utilities.progress;

import java.util.List;
import java.util.Vector;

/**
 * Static registry of progress views.  Progress reported for a task is forwarded to every registered view.
 */
public class ProgressMonitor {

  /** Views of the progress of running Tasks */
  protected static List<ProgressView> fViews = new Vector<>();

  protected static List fTasks = new Vector<>();

  /**
   * Set the Progress of Task iTask to iProgress percent in every view.  A value less than zero means the
   * progress is unknown.
   */
  public static void setProgress(Object iTask, double iProgress) { for (ProgressView lIter : fViews) { lIter.setProgress(iTask, iProgress); } }

  /**
   * Like the two-argument form, but also passes a label that each view may show with the task.
   */
  public static void setProgress(Object iTask, double iProgress, String iLabel) { for (ProgressView lIter : fViews) { lIter.setProgress(iTask, iProgress, iLabel); } }

  /**
   * A view added twice receives every update twice.
   */
  public static void addProgressView(ProgressView iView) {
    fViews.add(iView);
  }

  /**
   * Removes only the first occurrence of the view.
   */
  public static void removeProgressView(ProgressView iView) {
    fViews.remove(iView);
  }
}
