package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;

class NirissWfssDitherRecord extends NirissImageDitherRecord {
    
    /**
     * Records the image dither record plus the dither id and, when present, the pattern size.
     *
     */
    NirissWfssDitherRecord(JwstVisit iVisit, String iPatternType, NirissDitherSpecification iDither, int iProgramID) {
        super(iVisit, iPatternType, iDither, iProgramID);
        put("dither_id", iDither.getNumber());
        // An empty pattern size leaves the column unset. The string is used without a null check.
        if (!iDither.getPatternSizeAsString().isEmpty()) {
            put("pattern_size", iDither.getPatternSizeAsString());
        }
    }
}
