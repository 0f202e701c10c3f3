package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;

/**
 * TODO: Add some kind of validation to ensure that if the dither type is NONE, then the number of points is 1
 * (or ignored?)
 */
public class MiriWfssDirectImageDitherRecord extends MiriWfssDitherRecord {

    /**
     * Adds the point count on top of the columns set by the imaging dither record.
     */
    public MiriWfssDirectImageDitherRecord(JwstVisit iVisit, MiriWfssDither iDither, int iProgramID, int iDitherID) {
        super(iVisit, iDither, iProgramID, iDitherID);
        // The total number of dithers, written with no check against the dither type.
        put("number_of_points", iDither.getTotalDithers());
    }
}
