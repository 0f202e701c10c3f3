/*
 * Decides whether two MSA shutters conflict and lists the shutters that conflict with a given one.
 * doShuttersConflict rejects pairs whose quadrant numbers differ in parity. It then requires the
 * row separation, plus the quadrant gap when quadrants differ, to be within multiplexingLimit.
 * Finally it defers to the offset model or, without one, to an equal spatial index.
 * getSortedConflictingShutters scans a row window from the two bound helpers and, per row, a
 * column window widened by the model's offset and threshold, testing each candidate with
 * doShuttersConflict.
 */
package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;

import java.util.ArrayList;
import java.util.List;

public class ShutterConflictModel implements MsaShutterConflictModel<MsaLocation> {

    // Shutters are considered to conflict if the spectra arising from those shutters would overlap
    // on the detector.

    private final MsaShutterOffsetModel msaShutterOffsetModel;
    /**
     * Largest row separation, gap included, at which shutters can still conflict. The default lets
     * the dispersion test pass for separations up to 99999 rows until setMultiplexingLimit narrows
     * it.
     */
    private int multiplexingLimit = 99999;
    private boolean ignoreStuckOpenShutters = false;

    public ShutterConflictModel(MsaShutterOffsetModel msaShutterOffsetModel) {
        this.msaShutterOffsetModel = msaShutterOffsetModel;
    }

    public MsaShutterOffsetModel getMsaShutterOffsetModel() {
        return msaShutterOffsetModel;
    }

    @Override
    public boolean doShuttersConflict(MsaLocation fromShutter, MsaLocation toShutter) {

        // Shutters in quadrants of different parity cannot conflict.
        if (fromShutter.quadrant() % 2 != toShutter.quadrant() % 2) {
            return false;
        }

        // Account for the gap between quadrants if shutters are in different quadrants.
        int additionalShutters = fromShutter.quadrant() != toShutter.quadrant() ? MsaQuadRegionModel.QuadrantGapInShutters : 0;

        // Check for multiplexing conflicts.
        if (Math.abs(fromShutter.dispersion() - toShutter.dispersion()) + additionalShutters <= multiplexingLimit) {
            // A null offset model is allowed; then only shutters in the same absolute column
            // conflict. For example, rows 5 and 9 of column 40 conflict when the limit is at least
            // 4.
            if (msaShutterOffsetModel != null) {
                return msaShutterOffsetModel.doSpectraOverlap(fromShutter, toShutter);
            } else {
                return fromShutter.spatial() == toShutter.spatial();
            }
        }

        return false;

    }

    @Override
    public List<MsaLocation> getSortedConflictingShutters(MsaLocation location) {

        // Dispersion conflicts are easy.
        final int multiplexingMinDispersion = getMultiplexingMinDispersion(location);
        final int multiplexingMaxDispersion = getMultiplexingMaxDispersion(location);

        // The spatial range requires intersecting all possible dispersion multiplexing with each spatial coordinate.
        double spatialThresholdInPixels = (this.msaShutterOffsetModel != null)
                ? msaShutterOffsetModel.getThreshold()
                : 0.0;

        // Loop over all possible dispersion and spatial offsets.
        List<MsaLocation> conflictingShutters = new ArrayList<>();
        // Rows ascend, and columns ascend within each row, so the list is ordered by row then
        // column.
        for (int dis = multiplexingMinDispersion; dis <= multiplexingMaxDispersion; ++dis) {

            // The bound helpers keep dis between 1 and the maximum row, so this lookup in the
            // location's own column stays valid.
            double relativeOffset = (msaShutterOffsetModel != null)
                    ? msaShutterOffsetModel.getRelativeOffset(location, MsaLocation.getLocation(dis, location.spatial()))
                    : 0.0;
            final int spatialPos = location.spatial();
            // The window is widened outward by floor and ceil; e.g. column 40, offset 0.3 and
            // threshold 1.5 give columns 38 through 42.
            final int spatialMinDispersion = (int) Math.floor((double) spatialPos + relativeOffset - spatialThresholdInPixels);
            final int spatialMaxDispersion = (int) Math.ceil((double) spatialPos + relativeOffset + spatialThresholdInPixels);
            for (int spa = spatialMinDispersion; spa <= spatialMaxDispersion; ++spa) {
                MsaLocation shutter = MsaLocation.getLocation(dis, spa);
                // Out-of-range columns come back as INVALID_LOCATION and are dropped by isValid.
                // Because && binds tighter than ||, a shutter equal to location is added whatever
                // the conflict test says.
                if (shutter.isValid() && doShuttersConflict(location, shutter) || location.equals(shutter)) {
                    conflictingShutters.add(shutter);
                }
            }

        }

        return conflictingShutters;

    }

    public void setMultiplexingLimit(int multiplexingLimit) {
        this.multiplexingLimit = multiplexingLimit;
    }

    private int getMultiplexingMinDispersion(MsaLocation location) {
        int dis = location.dispersion() - multiplexingLimit;
        // When the window would cross from the upper quadrant row range into the lower one, the
        // gap is charged against it. E.g. 10 rows per quadrant, gap 2, limit 5: row 13 gives 8,
        // raised to min(10, 10) = 10.
        if ((location.dispersion() > MsaDimensions.getMaxRowsPerQuadrant()) && (dis <= MsaDimensions.getMaxRowsPerQuadrant())) {
            dis = Math.min(dis + MsaQuadRegionModel.QuadrantGapInShutters, MsaDimensions.getMaxRowsPerQuadrant());
        }
        // Clamped so the scan never starts below row 1.
        return Math.max(dis, 1);
    }

    private int getMultiplexingMaxDispersion(MsaLocation location) {
        int dis = location.dispersion() + multiplexingLimit;
        // Mirror of the lower bound. With the same numbers, row 8 gives 13, lowered to max(11, 10)
        // = 11, then capped at the total row count.
        if ((location.dispersion() <= MsaDimensions.getMaxRowsPerQuadrant()) && (dis > MsaDimensions.getMaxRowsPerQuadrant())) {
            dis = Math.max(dis - MsaQuadRegionModel.QuadrantGapInShutters, MsaDimensions.getMaxRowsPerQuadrant());
        }
        return Math.min(dis, MsaDimensions.getMaxRows());
    }

    /**
     * Only stored and reported through ignoreStuckOpenShutters(); the conflict checks here do not
     * read it.
     */
    public void setIgnoreStuckOpenShutters(boolean ignore){
        ignoreStuckOpenShutters = ignore;
    }

    @Override
    public boolean ignoreStuckOpenShutters() {
        return ignoreStuckOpenShutters;
    }

}
