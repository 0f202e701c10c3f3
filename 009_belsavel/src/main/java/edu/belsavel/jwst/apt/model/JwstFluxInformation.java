package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.model.FluxInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fluxes known for a JWST target: one entry per instrument and acquisition filter.
 */
public class JwstFluxInformation implements FluxInformation {

    /**
     * The flux information of targets that carry none (generic targets).
     */
    public static final JwstFluxInformation NO_FLUXES = new JwstFluxInformation();

    private final List<AcqFluxTableEntry> fFluxes = new ArrayList<>();

    public List<AcqFluxTableEntry> getFluxes() {
        return Collections.unmodifiableList(fFluxes);
    }

}
