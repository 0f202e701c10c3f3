package edu.belsavel.utilities;

/**
 * Identifies the index to be used within an ArrayLocation or its value lookup.
 */
public interface BlackboardIndex {
  void setValue(double y);
}
