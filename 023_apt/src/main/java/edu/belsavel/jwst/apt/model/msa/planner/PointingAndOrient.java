/*
 * Immutable value pairing an MSA pointing with an orient angle and a theta angle, plus heatmap
 * step numbers and an offset. Equality and hashing look only at pointing, orient and theta, so
 * entries that differ just in steps or offset count as the same pointing in sets and list lookups.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import edu.belsavel.util.angle.Angle;

/**
 * A class to describe a pointing and the orientations at that pointing.
 */

public class PointingAndOrient {

  public final MsaCoords pointing;
  public final Angle orient;
  public final Angle theta;
  
  // The raStep/decStep/orientStep is an internal "step" number used for heatmap calculation.
  // They are not part of equality or hashing.
  public final int raStep;
  public final int decStep;
  public final int orientStep;
  /**
   * The offset is also left out of equals and hashCode.
   */
  public final MsaCoords offset;

  /**
   * Every argument must be non-null or a NullPointerException is thrown; step numbers start at 0
   * and the offset at zero arcseconds.
   */
  public PointingAndOrient(MsaCoords aPointing, Angle orient, Angle theta) {
    this.pointing = Preconditions.checkNotNull(aPointing);
    this.orient = Preconditions.checkNotNull(orient);
    this.theta = Preconditions.checkNotNull(theta);
    raStep = 0;
    decStep = 0;
    orientStep = 0;
    offset = MsaCoords.arcsecs(0,0);
  }

  /**
   * Copies all seven fields from a non-null source, sharing the same pointing, angle and offset
   * objects.
   */
  public PointingAndOrient(PointingAndOrient aPointingAndOrient) {
    Preconditions.checkNotNull(aPointingAndOrient);
    pointing = aPointingAndOrient.pointing;
    orient = aPointingAndOrient.orient;
    raStep= aPointingAndOrient.raStep;
    decStep = aPointingAndOrient.decStep;
    orientStep = aPointingAndOrient.orientStep;
    offset = aPointingAndOrient.offset;
    theta = aPointingAndOrient.theta;
  }

  /**
   * Step numbers are stored as given with no range check; only the object arguments are
   * null-checked.
   */
  public PointingAndOrient(MsaCoords aPointing, Angle orient, int raStep, int decStep, int orientStep, MsaCoords offset, Angle theta) {
    this.pointing = Preconditions.checkNotNull(aPointing);
    this.orient = Preconditions.checkNotNull(orient);
    this.raStep = raStep;
    this.decStep = decStep;
    this.orientStep = orientStep;
    this.offset = Preconditions.checkNotNull(offset);
    this.theta = Preconditions.checkNotNull(theta);
  }

  /**
   * Requires the exact same runtime class, so a subclass instance never equals a base instance
   * even with matching fields.
   */
  @Override
  public boolean equals(Object aDatum) {
    return aDatum != null
        && aDatum.getClass() == getClass()
        && ((PointingAndOrient)aDatum).pointing.equals(pointing)
        && ((PointingAndOrient)aDatum).orient.equals(orient)
        && ((PointingAndOrient)aDatum).theta.equals(theta)
        ;
  }

  /**
   * Built from the same three fields as equals, keeping equal objects on equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(pointing, orient, theta);
  }

}
