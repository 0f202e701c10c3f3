package edu.belsavel.utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Dynamic Helper class for implemeners of Blackboards.
 * This class handles common multi-cast connectivity requirements.
 *
 * The notifyWatchers method is used as a single entry point for events
 * passed to the registered <code>BlackboardWatcher</code>s.
 *
 * Watcher ordering is controlled via hasPriority() in <code>BlackboardWatcher</code>:
 * watchers with priority are notified first, in registration order, the
 * remaining ones afterwards, in reverse registration order. <p>
 */
public class WatchHelper {

	private boolean traceEnabled = false;

	/**
	 * This list is created on the first addWatcher and set back to null by reset, so every method
	 * checks it for null.
	 */
	private ArrayList watcherList;

	public WatchHelper() {
	}

	/**
	 * Add an observer to this hierarchical Blackboard node. <p>
	 *
	 */
	public void addWatcher(BlackboardWatcher newWatcher) {
		if (watcherList == null) {
			watcherList = new ArrayList();
		}
		// Registering the same watcher twice, by equals, has no effect.
		if (watcherList.contains(newWatcher) == false) {
			watcherList.add(newWatcher);
		}

	}

	public void reset() {
		if (watcherList != null) {
			watcherList.clear();
			watcherList = null;
		}

	}

	/**
	 * Notify all watching <code>Watcher</code>s. <p>
	 */
	public void notifyWatchers(BlackboardEvent event) {

		if (watcherList == null) {
			return;
		}

		// Non-priority watchers go on a stack and are popped in reverse order. Registering A, B
		// (priority) and C notifies B, then C, then A.
		Stack others = new Stack();
		// A priority watcher must not add or remove watchers from blackboardChange, or this
		// ArrayList iterator may throw ConcurrentModificationException.
		Iterator iterator = watcherList.iterator();
		while (iterator.hasNext()) {
			BlackboardWatcher watcher = (BlackboardWatcher) iterator.next();

			if (watcher.hasPriority()) {
				watcher.blackboardChange(event);
			} else {
				others.push(watcher);
			}
		}

		while (others.size() > 0) {
			BlackboardWatcher watcher = (BlackboardWatcher) others.pop();
			watcher.blackboardChange(event);
		}

	}

	/**
	 * Remove the observer for this hierarchical node.  Only the observer
	 * assigned to this instance is removed.
	 */
	public void removeWatcher(BlackboardWatcher oldWatcher) {
		if (watcherList == null) {
			return;
		}

		watcherList.remove(oldWatcher);
	}

}
