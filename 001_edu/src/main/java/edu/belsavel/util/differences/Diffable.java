package edu.belsavel.util.differences;

import edu.belsavel.util.diagnostics.Diagnosable;

import java.util.List;

/**
 * An object the static DifferenceManager of this package can compare with its counterpart.
 */
public interface Diffable extends Diagnosable {

    /** Compares this object with its counterpart, reporting to the DifferenceManager. */
    boolean diff(Diffable iThat);

    boolean matches(Diffable iThat);

    List<Diffable> getChildrenForDiff();

    List<Diffable> getFieldsForDiff();

    void diffChildren(Diffable iThat);

    boolean hasDifferences(boolean iIncludeChildren);
}
