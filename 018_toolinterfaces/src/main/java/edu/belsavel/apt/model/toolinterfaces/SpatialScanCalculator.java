package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * A tool that has the orbit planner's Trans calculate the lines of spatial scans. A spatial scan
 * asks the first such tool of the controller for new lines whenever its parameters change.
 */
public interface SpatialScanCalculator {

    /**
     * Starts Trans and connects to it, unless that is done already.
     */
    void startTransIfNecessary();

    /**
     * Makes iVisits the visits the tool works on, as shown for the selected exposure and orbit
     * element (either may be null).
     */
    void setVisitsForSelections(List<? extends TinaDocumentElement> iVisits, TinaDocumentElement iSelectedExposure, TinaDocumentElement iSelectedOrbitElement);

    /**
     * Sends iVisit and its exposures to Trans, has Trans lay the visit out (by a full search, or
     * else by propagation) and takes the calculated scan lines back into the visit's spatial scans.
     */
    void updateTrans(TinaDocumentElement iVisit, boolean iFullSearch);
}
