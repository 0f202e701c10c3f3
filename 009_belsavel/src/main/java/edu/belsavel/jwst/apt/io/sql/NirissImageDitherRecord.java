package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;

class NirissImageDitherRecord extends NirissDitherRecord {
    
    /**
     * Records the common parts of the dither record plus the number of primary image dither points.
     *
     */
    NirissImageDitherRecord(JwstVisit iVisit, String iPatternType, NirissDitherSpecification iDither, int iProgramID) {
        // The superclass takes the dither before the pattern type, which is the reverse of this
        // constructor's order.
        super(iVisit, iProgramID, iDither, iPatternType);
        put("image_dither_number_of_points", iDither.getNumPrimaryDithers());
    }
}
