package edu.belsavel.libmpt.model;

import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.instrument.InstrumentModel;

/**
 * Decides spectral overlap from per-shutter offsets in the map and a fixed threshold.
 */
public class MsaShutterOffsetModel {

    private final MsaShutterOffsetMap fMap;
    private final double fThreshold;

    public MsaShutterOffsetModel(MsaShutterOffsetMap map, double threshold) {
        this.fMap = map;
        this.fThreshold = threshold;
    }

    public boolean doSpectraOverlap(InstrumentModel.ShutterIndex location1, InstrumentModel.ShutterIndex location2) {
        // Same parity pairs quadrants 1 with 3 and 2 with 4.
        if (location1.quadrant() % 2 != location2.quadrant() % 2 || location1.dispersion() == location2.dispersion()) {
            return false; // only shutters in quadrants of the same parity could overlap, and only if in different dispersion rows
        }
        // the relative offset is computed for every shutter pair, so that this function returns TRUE whenever two spectra
        // are within the (threshold) of overlapping.
        double deltaY = getRelativeOffset(location1, location2);
        // Equality counts as overlap; e.g. offsets 2.5 and 2.0 with threshold 0.5 overlap.
        return (Math.abs(deltaY) <= fThreshold);
    }

    /**
     * Sign depends on argument order; doSpectraOverlap takes the absolute value, so overlap is
     * symmetric.
     */
    public final double getRelativeOffset(InstrumentModel.ShutterIndex location1, InstrumentModel.ShutterIndex location2) {
        return fMap.getOffset(location1) - fMap.getOffset(location2);
    }

    public MsaShutterOffsetMap getMsaShutterOffsetMap() {
        return fMap;
    }

    /**
     * Accesses the threshold employed to identify overlapping spectra.
     *
     * @return The threshold employed to identify overlapping spectra.
     */
    public double getThreshold() {
        return fThreshold;
    }

}
