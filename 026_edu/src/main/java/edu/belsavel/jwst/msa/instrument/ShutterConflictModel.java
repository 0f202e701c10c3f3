package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * NIRSpec shutter conflicts model.
 *
 * This class encapsulates all the rules for determining whether
 * two shutters could not be open at the same time, whether because
 * they would cause spectral (or slitlet) overlaps on the sky, or
 * because their dispersed images would overlap on the detector.
 *
 */
public class ShutterConflictModel
    implements MsaShutterConflictModel<MsaLocation>
{

  /**
   * These instances are public, static and mutable, so any change to them is visible everywhere
   * they are used.
   */
  public static ShutterConflictModel sDEFAULT = new ShutterConflictModel(null);
  public static ShutterConflictModel sNONE = new ShutterConflictModel(null);

  static {
    // A limit of 0 means a pair in different columns, or in different quadrants (where the gap is
    // added), never conflicts.
    sNONE.setMultiplexingLimit(0);
  }

  private final MsaShutterOffsetModel msaShutterOffsetModel;
  /**
   * The default of 99999 is clamped in the dispersion search to the range 1..getMaxColumns(), so
   * it cannot push the search outside the array.
   */
  private int multiplexingLimit = 99999;
  private boolean ignoreStuckOpenShutters = false;

  public ShutterConflictModel(MsaShutterOffsetModel iMsaShutterOffsetModel)
  {
    msaShutterOffsetModel = iMsaShutterOffsetModel;
  }

  public MsaShutterOffsetModel getMsaShutterOffsetModel()
  {
    return msaShutterOffsetModel;
  }

  @Override
  public boolean doShuttersConflict(MsaLocation iLocation1, MsaLocation iLocation2)
  {
    // Quadrants whose numbers differ in parity never conflict; only same-parity pairs such as 1
    // and 3 are tested further.
    if (iLocation1.quadrant() % 2 != iLocation2.quadrant() % 2) {
      return false;
    }

    // Across quadrants the gap is added to the column difference. Example: columns 10 apart with a
    // gap of G count as 10 + G.
    int gap = iLocation1.quadrant() != iLocation2.quadrant() ? MsaQuadRegionModel.QuadrantGapInShutters : 0;
    int separation = Math.abs(iLocation1.dispersion() - iLocation2.dispersion()) + gap;
    if (separation > multiplexingLimit) {
      return false;
    }
    else {
      // With no offset model, a conflict means the same spatial row and a different location,
      // where "different" is tested by object identity (!=).
      return msaShutterOffsetModel != null ? msaShutterOffsetModel.doSpectraOverlap(iLocation1, iLocation2) : iLocation1.spatial() == iLocation2.spatial() && iLocation1
          != iLocation2;
    }
  }

  /**
   * Find all valid shutters that are too close to iLocation.
   * Results are ordered by dispersion, then by spatial position.
   * iLocation itself is included in the result.
   * <p>
   * Note that this method will give an incorrect result if iLocation is an invalid shutter.
   * Consider the following scenario: the spectrum offset result indicates that the top shutter in the conflict range,
   * although invalid, is a conflict.  The bottom shutter in the conflict range is valid, but, it is too far away (by
   * proximity) to be a conflict.  So we have skipped over the shutter that may indeed be a conflict.
   * In practical terms, this would have to be a situation where the spectrum on the invalid shutter would
   * overlap with the target on the valid shutter (because the valid shutter is above the invalid shutter).
   */
  @Override
  public List<MsaLocation> getSortedConflictingShutters(MsaLocation iLocation)
  {
    // The search covers the dispersion window first, then for each column a spatial window of
    // offset ± threshold rounded outward. Example: spatial 50, relative offset 0.3 and threshold
    // 1.0 give 49.3..51.3, so rows 49 to 52 are searched.
    int minDisp = getMultiplexingMinDispersion(iLocation);
    int maxDisp = getMultiplexingMaxDispersion(iLocation);

    double threshold = (msaShutterOffsetModel != null) ? msaShutterOffsetModel.getThreshold() : 0;
    List<MsaLocation> locations = new ArrayList<>();
    for (int disp = minDisp; disp <= maxDisp; disp++) {
      double relativeOffset = (msaShutterOffsetModel != null) ? msaShutterOffsetModel.getRelativeOffset(iLocation, MsaLocation.getLocation(disp, iLocation.spatial())) : 0;
      double offset = iLocation.spatial() + relativeOffset;
      int minSpat = (int) Math.floor(offset - threshold);
      int maxSpat = (int) Math.ceil(offset + threshold);
      for (int spat = minSpat; spat <= maxSpat; spat++) {
        MsaLocation loc = MsaLocation.getLocation(disp, spat);
        // && binds tighter than ||, so iLocation is added whenever the loops reach it, even if it
        // is invalid.
        if (loc.isValid() && doShuttersConflict(iLocation, loc) || iLocation.equals(loc)) {
          locations.add(loc);
        }
      }
    }
    return locations;
  }

  public void setMultiplexingLimit(int iMultiplexingLimit)
  {
    multiplexingLimit = iMultiplexingLimit;
  }

  public int getMultiplexingLimit()
  {
    return multiplexingLimit;
  }

  private int getMultiplexingMinDispersion(MsaLocation iShutter)
  {
    int minDisp = iShutter.dispersion() - multiplexingLimit;

    // If a valid search location is between the two quadrants, then the minimum shutter, taking into account the gap,
    // will also be valid.
    if (iShutter.dispersion() > MsaDimensions.getMaxColumnsPerQuadrant() && minDisp <= MsaDimensions.getMaxColumnsPerQuadrant()) {
      // Example with 100 columns per quadrant, a gap of 5 and a limit of 20: shutter 110 gives 90,
      // which is raised to min(95, 100) = 95.
      minDisp = Math.min(minDisp + MsaQuadRegionModel.QuadrantGapInShutters, MsaDimensions.getMaxColumnsPerQuadrant());
    }

    // Dispersion columns start at 1.
    return Math.max(minDisp, 1);
  }

  private int getMultiplexingMaxDispersion(MsaLocation iShutter)
  {

    int maxDisp = iShutter.dispersion() + multiplexingLimit;

    // If a valid search location is between the two quadrants, then the maximum shutter, taking into account the gap,
    // will also be valid.
    if (iShutter.dispersion() <= MsaDimensions.getMaxColumnsPerQuadrant() && maxDisp > MsaDimensions.getMaxColumnsPerQuadrant()) {
      // Same example: shutter 95 gives 115, which is lowered to max(110, 100) = 110.
      maxDisp = Math.max(maxDisp - MsaQuadRegionModel.QuadrantGapInShutters, MsaDimensions.getMaxColumnsPerQuadrant());
    }

    return Math.min(maxDisp, MsaDimensions.getMaxColumns());
  }

  public void setIgnoreStuckOpenShutters(boolean iIgnoreStuckOpenShutters)
  {
    ignoreStuckOpenShutters = iIgnoreStuckOpenShutters;
  }

  @Override
  public boolean ignoreStuckOpenShutters()
  {
    return ignoreStuckOpenShutters;
  }

}
