/*
 * Holds a named orient interval from minOrient to maxOrient plus a theta value. size() gives the
 * interval width, and both checked constructors reject null arguments.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Preconditions;

public class OrientRange extends NamedMsaObject {

    public OrientRange() {
    }

    public OrientRange(Double minOrient, Double maxOrient) {
        this.minOrient = Preconditions.checkNotNull(minOrient);
        this.maxOrient = Preconditions.checkNotNull(maxOrient);
    }

    public OrientRange(Double minOrient, Double maxOrient, Double theta) {
        this.minOrient = Preconditions.checkNotNull(minOrient);
        this.maxOrient = Preconditions.checkNotNull(maxOrient);
        this.theta = Preconditions.checkNotNull(theta);
    }

    public Double minOrient = 0.0;

    public Double maxOrient = 0.0;

    /** Targeting Offset */
    public Double theta = 324000.0;

    /**
     * Plain difference, e.g. min 10.0 and max 30.0 give 20.0; a null bound yields 0.0.
     */
    public Double size() {
        if (maxOrient == null || minOrient == null) {
            return 0.0;
        }

        return maxOrient - minOrient;
    }

}
