/*
 * Holds one observation, its pointings and a SAMModel created at construction, and reports zero
 * initial overheads for any visit.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;

import java.util.List;

public class JwstVisitModel {
    private final JwstObservation fObservation;
    private final List<JwstPointing> fPointings;

    private final SAMModel fSlewModel;

    public JwstVisitModel(JwstObservation iObservation, List<JwstPointing> iPointings) {
        fObservation = iObservation;
        fPointings = iPointings;

        fSlewModel = new SAMModel();
    }

    public final int initialOverheads() {
        return 0;
    }
}
