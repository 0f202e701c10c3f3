/*
 * Represents a rectangular search area: a centre on the sky plus minimum and maximum offsets in a
 * frame rotated by the aperture position angle. calculateExtent builds it from a set of sources.
 * Each source's offset from the centre is rotated into that frame, a bounding box is taken, and
 * padding is added. The step methods turn the box size into grid counts, and getCorners maps the
 * box back to sky coordinates. Values are treated as arcseconds, as toString's conversions show.
 */
package edu.belsavel.libmpt.planner.strategy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.libmpt.catalogs.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.planner.MptLogger;
import edu.belsavel.libmpt.utilities.SkyUtil;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class HeatMapExtent implements SearchArea {
  /**
   * The centre point; fMsaFrameMin and fMsaFrameMax are offsets from it, not absolute positions.
   */
  private final Point2D.Double fMedian;
  private final Point2D.Double fMsaFrameMin;
  private final Point2D.Double fMsaFrameMax;

  public HeatMapExtent(Point2D.Double iMedian, Point2D.Double iMsaFrameMin, Point2D.Double iMsaFrameMax) {
    fMedian = iMedian;
    fMsaFrameMin = iMsaFrameMin;
    fMsaFrameMax = iMsaFrameMax;
  }

  @Override
  public Point2D.Double getCenter() {
    return fMedian;
  }

  @Override
  public Point2D.Double getOffsetToBottomCorner() {
    return fMsaFrameMin;
  }

  @Override
  public double getWidth() {
    return getXLength();
  }

  @Override
  public double getHeight() {
    return getYLength();
  }

  public double getXLength() {
    return fMsaFrameMax.x - fMsaFrameMin.x;
  }

  public double getYLength() {
    return fMsaFrameMax.y - fMsaFrameMin.y;
  }


  @Override
  public int getXSteps(double iStepSize) {
    return getNumberOfSteps(getXLength(), iStepSize);
  }

  @Override
  public int getYSteps(double iStepSize) {
    return getNumberOfSteps(getYLength(), iStepSize);
  }

  /**
   * One more than the rounded-up number of steps, so both edges are covered. Length 10 with step 3
   * gives ceil(3.33) + 1 = 5; length 0 gives 1.
   */
  private int getNumberOfSteps(double iLength, double iStepSize) {
    return (int) Math.ceil(iLength / iStepSize) + 1;
  }

  /**
   * This method returns the four corners in sky coordinates of the
   * planning area.
   */
  @Override
  public List<Coords> getCorners() {
    // The min and max offsets are applied to the centre to get two opposite corners. The other two
    // corners combine the RA of one with the Dec of the other.
    Coords lBottomCorner = MsaCoords.arcsecs(SkyUtil.offsetSkyPoint(getCenter(), fMsaFrameMin)).getCoords();
    Coords lTopCorner = MsaCoords.arcsecs(SkyUtil.offsetSkyPoint(getCenter(), fMsaFrameMax)).getCoords();
    return ImmutableList.of(lBottomCorner,
        lTopCorner,
        new Coords(lBottomCorner.ra(), lTopCorner.dec()),
        new Coords(lTopCorner.ra(), lBottomCorner.dec()));
  }

  @Override
  public String toString() {
    return String.format("Center: (%s, %s), Bottom Corner: (%s, %s), Top Corner (%s, %s)",
        Angle.arcsecs(fMedian.x).inDegrees(),
        Angle.arcsecs(fMedian.y).inDegrees(),
        Angle.arcsecs(fMsaFrameMin.x).inDegrees(),
        Angle.arcsecs(fMsaFrameMin.y).inDegrees(),
        Angle.arcsecs(fMsaFrameMax.x).inDegrees(),
        Angle.arcsecs(fMsaFrameMax.y).inDegrees());
  }

  @Override
  public int hashCode() {
    return Objects.hash(fMedian, fMsaFrameMax, fMsaFrameMin);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof HeatMapExtent)) {
      return false;
    }
    HeatMapExtent lOther = (HeatMapExtent) obj;
    return Objects.equals(fMedian, lOther.fMedian)
        && Objects.equals(fMsaFrameMax, lOther.fMsaFrameMax)
        && Objects.equals(fMsaFrameMin, lOther.fMsaFrameMin);
  }

  /**
   * Calculate position and extent of search region in MsaFrame.
   *
   * @param iPadding  to increase coverage beyond the range of requests
   */
  public static HeatMapExtent calculateExtent(Collection<? extends Source> iRequests, Angle iApa, Point2D.Double iPadding, Point2D.Double iGivenMedian) {
    Preconditions.checkNotNull(iApa);
    Preconditions.checkNotNull(iPadding);

    // A supplied median overrides the computed centre. The null check on the sources is applied
    // only when the centre must be computed.
    Point2D.Double lCenter = iGivenMedian != null ? iGivenMedian : calculateCenter(Preconditions.checkNotNull(iRequests));

    // Sentinels ensure the first source sets every bound. With no sources they stay inverted, and
    // only padding changes them.
    Point2D.Double lMin = new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE);
    Point2D.Double lMax = new Point2D.Double(-1 * Double.MAX_VALUE, -1 * Double.MAX_VALUE);
    final double lOrient = iApa.inDegrees();
    String lMinRa = "";
    String lMinDec = "";
    String lMaxRa = "";
    String lMaxDec = "";
    for (Source r : iRequests) {
      Point2D.Double lSource = r.position().asArcsecPoint();
      // Rotate sky offsets to MSA-frame
      Point2D.Double lRotatedSource = SkyUtil.offsetBetweenSkyPoints(lCenter, lSource, lOrient);
      if (lMin.x > lRotatedSource.x) {
        lMin.x = lRotatedSource.x;
        lMinRa = r.getName();
      }
      if (lMax.x < lRotatedSource.x) {
        lMax.x = lRotatedSource.x;
        lMaxRa = r.getName();
      }
      if (lMin.y > lRotatedSource.y) {
        lMin.y = lRotatedSource.y;
        lMinDec =  r.getName();
      }
      if (lMax.y < lRotatedSource.y) {
        lMax.y = lRotatedSource.y;
        lMaxDec = r.getName();
      }
    }
    MptLogger.logger.fine("Not padded: " + lMax.x + " " + lMax.y + " " + lMin.x + " " + lMin.y + " ");
    MptLogger.logger.fine("Sources MinRa: " + lMinRa + "; MinDec: " + lMinDec + "; MaxRa: " + lMaxRa + "; MaxDec: " + lMaxDec + " ");
    // Padding widens each side by its own axis value, so the box grows by twice the padding in
    // each dimension.
    lMax.x = lMax.x + (iPadding.x * 1d);
    lMax.y = lMax.y + (iPadding.y * 1d);
    lMin.x = lMin.x - (iPadding.x * 1d);
    lMin.y = lMin.y - (iPadding.y * 1d);
    MptLogger.logger.fine("Padded: " + lMax.x + " " + lMax.y + " " + lMin.x + " " + lMin.y + " ");

    HeatMapExtent lSkyFrameExtent = new HeatMapExtent(lCenter, lMin, lMax);
    MptLogger.logger.fine("On sky: " + lSkyFrameExtent);

    return lSkyFrameExtent;
  }

  // The center is defined as the midpoint of the RA and Dec ranges of all of the targets.
  // This may differ from the center of the search region under some circumstances.
  private static Point2D.Double calculateCenter(Collection<? extends Source> iRequests) {
    double lMinRa = Double.MAX_VALUE;
    double lMaxRa = -1 * Double.MAX_VALUE;
    double lMinDec = Double.MAX_VALUE;
    double lMaxDec = -1 * Double.MAX_VALUE;
    for (Source r : iRequests) {
      double lRa = r.getCoords().ra();
      double lDec = r.getCoords().dec();

      if (lMinRa > lRa) {
        lMinRa = lRa;
      }
      if (lMaxRa < lRa) {
        lMaxRa = lRa;
      }
      if (lMinDec > lDec) {
        lMinDec = lDec;
      }
      if (lMaxDec < lDec) {
        lMaxDec = lDec;
      }
    }
    return new Point2D.Double((lMinRa + lMaxRa) / 2d, (lMinDec + lMaxDec) / 2d);
  }
}
