/*
 * Pairs a sky pointing with an orient angle, plus public mutable step counters and an offset that
 * start at zero.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.base.Objects;

import edu.belsavel.util.angle.Angle;

public class PointingAndOrient{

  public MsaCoords pointing;
  public Angle orient;
  public int raStep = 0;
  public int decStep = 0;
  public int orientStep = 0;
  public MsaCoords offset = MsaCoords.arcsecs(0.0, 0.0);

  public PointingAndOrient(MsaCoords pointing, Angle orient) {
    this.pointing = pointing;
    this.orient = orient;
  }

  @Override
  public boolean equals(Object obj) {
    // Only pointing and orient are compared, so instances that differ just in steps or offset are
    // equal and hash alike.
    return (obj != null) && (obj.getClass() == this.getClass()) && ((((PointingAndOrient)obj).pointing.equals(pointing)) && ((PointingAndOrient)obj).orient.equals(orient));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(pointing, orient);
  }

}
