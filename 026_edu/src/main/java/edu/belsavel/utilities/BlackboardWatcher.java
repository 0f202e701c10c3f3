package edu.belsavel.utilities;

/**
 * Events carry an origin telling external sets apart from setInternally calls by calculators.
 */
public interface BlackboardWatcher {

  /**
   * Identify whether the watcher wishes to be called first on any value change.
   * High priority watchers are notified before low priority watchers.
   */
  boolean hasPriority();

	/*
	Receive notifications that parameters have changed
	 */

  void blackboardChange(BlackboardEvent event);

}
