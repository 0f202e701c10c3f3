package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * A visit as the Aladin tool draws it: the orient it is shown at comes from its execution roll,
 * its orient links or its orient ranges.
 */
public interface AladinVisit extends TinaDocumentElement {

    /**
     * The roll of the executed visit in degrees, or null.
     */
    Double getExecutionRoll();

    /**
     * Whether the same-orient and orient-from links can be followed; what stops them is appended
     * to iProblems when it is given.
     */
    boolean orientLinksResolvable(StringBuffer iProblems);

    AladinVisit getSameOrientAs();

    AladinVisit getOrientFrom();

    /**
     * The smallest and largest offset, in degrees, from the orient of the visit named by
     * getOrientFrom.
     */
    Double getOrientFromMin();

    Double getOrientFromMax();

    /**
     * The orient set in Aladin and kept with the visit, in degrees, or null.
     */
    Double getAladinOrientationAngle();

    /**
     * The visit's orient ranges, taken relative to linked visits when iRelative is set.
     */
    List<OrientRange> getRelativeOrientRanges(boolean iRelative);
}
