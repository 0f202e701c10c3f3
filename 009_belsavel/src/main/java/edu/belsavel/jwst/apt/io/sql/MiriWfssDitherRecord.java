package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;

/**
 * Writes the same columns as the MIRI imaging dither record. The constructor is package-private,
 * so only this package creates these.
 */
public class MiriWfssDitherRecord extends MiriImagingDitherRecord {

    /* The fields that differ for all the subclasses are already set with super().  Just call it. */
    MiriWfssDitherRecord(JwstVisit iVisit, MiriWfssDither iDither, int iProgramID, int iDitherID) {
        super(iVisit, iDither, iProgramID, iDitherID);
    }
}
