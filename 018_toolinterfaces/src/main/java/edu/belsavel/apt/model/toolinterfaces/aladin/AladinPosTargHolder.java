package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.util.moss.MossPosition;

import java.util.List;

/**
 * An element placed by a POS TARG offset from its target, in arcseconds, or moving along an
 * ephemeris.
 */
public interface AladinPosTargHolder {

    double getPosTargX();

    double getPosTargY();

    List<MossPosition> getEphemeris();
}
