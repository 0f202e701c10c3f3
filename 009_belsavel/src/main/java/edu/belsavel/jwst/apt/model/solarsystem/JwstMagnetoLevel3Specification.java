package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.MagnetoLevel3Specification;

/**
 * The MagnetoLevel3Specification of a JWST solar system target.
 */
public class JwstMagnetoLevel3Specification extends MagnetoLevel3Specification {

    public JwstMagnetoLevel3Specification() {
        Cosi.completeInitialization(this, JwstMagnetoLevel3Specification.class);
    }

}
