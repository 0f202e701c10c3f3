package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel2Specification;

/**
 * The MagnetoLevel2Specification of a JWST solar system target.
 */
public class JwstMagnetoLevel2Specification extends MagnetoLevel2Specification {

    public JwstMagnetoLevel2Specification() {
        Cosi.completeInitialization(this, JwstMagnetoLevel2Specification.class);
    }

}
