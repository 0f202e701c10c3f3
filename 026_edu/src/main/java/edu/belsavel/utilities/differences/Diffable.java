package edu.belsavel.utilities.differences;

import edu.belsavel.utilities.diagnostics.Diagnosable;

import java.util.Collections;
import java.util.List;

/**
 * An object that two versions of a document can be compared by. The DifferenceManager walks two
 * trees of Diffables: counterparts are paired by {@link #matches}, compared by {@link #diff}, and
 * their children by {@link #diffChildren}; what differs is recorded in the manager.
 */
public interface Diffable extends Diagnosable {

    /**
     * Compares this object with its counterpart and records what differs in the manager.
     * Returns true when a difference was found.
     */
    boolean diff(DifferenceManager iManager, Diffable iThat);

    /** True when the other object is the counterpart of this one in the other tree. */
    boolean matches(Diffable iThat);

    /** Pairs the children of the two objects and diffs them. */
    void diffChildren(DifferenceManager iManager, Diffable iThat);

    /** The children compared one level down; none by default. */
    default List<Diffable> getChildrenForDiff() {
        return Collections.emptyList();
    }

    /** The fields compared on this object; none by default. */
    default <F extends Diffable> List<F> getFieldsForDiff() {
        return Collections.emptyList();
    }

    /** The name a difference report gives this object. */
    default String shortNameForDiff() {
        return String.valueOf(this);
    }
}
