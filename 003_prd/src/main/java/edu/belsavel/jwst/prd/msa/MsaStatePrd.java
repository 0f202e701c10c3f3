/*
 * Holds the science shutter map built by MsaPrdResources together with the MSA geometry; a
 * quadrant missing from the geometry comes back as an empty Optional.
 */
package edu.belsavel.jwst.prd.msa;

import java.util.Optional;

class MsaStatePrd<Shutters> {
    private final Shutters fScienceState;
    private final MsaFile msaGeometry;

    MsaStatePrd (Shutters iScience, MsaFile iGeometry) {
        this.fScienceState = iScience;
        this.msaGeometry = iGeometry;
    }

    Shutters getMsaState () { return fScienceState; }

    public Optional<MsaFile.Quadrant> getMsaQuadrant (int iQuadrant) {
        return Optional.ofNullable(msaGeometry.getQuadrant(iQuadrant));
    }

    MsaFile.Slit getMsaSlit(int iSlit) { return msaGeometry.getSlit(iSlit); }

}
