package edu.belsavel.util.progress;

import edu.belsavel.utilities.progress.ProgressView;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Manages objects interested in monitoring task progress.
 */
public class ProgressMonitor
{

    /**
     * The list is static, so every view registered anywhere in the process receives every update,
     * in the order the views were added.
     */
    protected static List<ProgressView> fViews = new Vector<ProgressView>();
    protected static List fTasks = new Vector();

    /**
     * Updates the caller's percentage completion for a particular task.
     *
     * @param iTask The object who's completion percentage is being updated.
     * @param iProgress The percentage completion of that object.
     */
    public static void setProgress(Object iTask, double iProgress)
    {
        // Each update is passed on unchanged. Every view applies its own rules for completion and
        // negative values.
        Iterator<ProgressView> lIter = fViews.iterator();
        while (lIter.hasNext())
        {
            ProgressView lView = lIter.next();
            lView.setProgress(iTask, iProgress);
        }
    }

    /**
     * Updates the caller's percentage completion for a particular task.
     *
     * @param iTask The object who's completion percentage is being updated.
     * @param iProgress The percentage completion of that object.
     * @param iLabel The text to show for the task.
     */
    public static void setProgress(Object iTask, double iProgress, String iLabel)
    {
        Iterator<ProgressView> lIter = fViews.iterator();
        while (lIter.hasNext())
        {
            ProgressView lView = lIter.next();
            lView.setProgress(iTask, iProgress, iLabel);
        }
    }

    /**
     * Adds a progress view to this manager.
     *
     * @param iView The progress view to be added.
     */
    public static void addProgressView(ProgressView iView)
    {
        // Adding the same view twice makes it receive each update twice. List.remove(Object)
        // removes only one of them.
        fViews.add(iView);
    }
    /**
     * Removes a progress view from this manager.
     *
     * @param iView The progress view to be removed.
     */
     public static void removeProgressView(ProgressView iView)
     {
         fViews.remove(iView);
     }

}
