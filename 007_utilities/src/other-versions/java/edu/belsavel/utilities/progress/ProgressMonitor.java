package edu.belsavel.utilities.progress;

import java.util.List;
import java.util.Vector;

/**
 * Views are notified in the order they were added. With no views, progress updates are dropped.
 */
public class ProgressMonitor {

	/**
	 * View list.
	 */
	protected static List<ProgressView> fViews = new Vector<>();

	///////////////////////////////////////////////////////////////////////
	///
	///  Public API
	///
	///////////////////////////////////////////////////////////////////////

	/**
	 * Text free: set the progress for the specified task.
	 */
	public static void setProgress(Object iTask, double iProgress) {
		// A view must not add or remove views from inside setProgress, or this for-each iterator
		// throws ConcurrentModificationException.
		for (ProgressView fView : fViews) {
			fView.setProgress(iTask, iProgress);
		}
	}

	/**
	 * Labeled: set the progress and label for a specified task.
	 */
	public static void setProgress(Object iTask, double iProgress, String iLabel) {
		for (ProgressView fView : fViews) {
			fView.setProgress(iTask, iProgress, iLabel);
		}
	}

	/**
	 * Add a progress view.
	 */
	public static void addProgressView(ProgressView iView) {
		fViews.add(iView);
	}

	/**
	 * Remove a progress view.
	 */
	public static void removeProgressView(ProgressView iView) {
		fViews.remove(iView);
	}

}
