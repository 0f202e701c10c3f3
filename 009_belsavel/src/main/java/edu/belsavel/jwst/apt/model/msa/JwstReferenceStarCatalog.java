/*
 * Collects distinct reference-star sources in a hash set and reports its astrometric accuracy as
 * the constraint's specified value, or as the constraint's maximum when no value is specified.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.tina.model.fields.CosiConstrainedDouble;

import java.util.HashSet;
import java.util.Set;

public class JwstReferenceStarCatalog {

    private final Set<MsaSource> fSources = new HashSet<>();
    private final CosiConstrainedDouble fAstrometricAccuracy;

    public JwstReferenceStarCatalog(CosiConstrainedDouble iAstrometricAccuracy) {
        fAstrometricAccuracy = iAstrometricAccuracy;
    }

    public void add(MsaSource iSource) {
        fSources.add(iSource);
    }

    public Set<MsaSource> getSources() {
        // Returns the live set rather than a copy, so sources added later through add appear in
        // it.
        return fSources;
    }

    public Double getAstrometricAccuracy() {
        return fAstrometricAccuracy.isSpecified() ?
                (Double) fAstrometricAccuracy.get() :
                (Double) fAstrometricAccuracy.getMax();
    }

}
