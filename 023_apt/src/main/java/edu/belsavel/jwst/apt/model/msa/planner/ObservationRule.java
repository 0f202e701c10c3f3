/*
 * Holds one planner observation rule as public settings and turns its shutter offsets and
 * constraints into readable text. Each offset is written as "(dispersion,spatial)" with no
 * separator between offsets. getDescription builds the full summary and calls
 * getConstraintsDescription for the constraint part.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;

import java.util.List;
import java.util.Set;

public class ObservationRule extends NamedMsaObject {
  /**
   * Defaults are set here so a rule created without these values still has them: no
   * extended-source sampling, nodding on, no contamination allowed and an empty contamination set.
   */
  public Boolean extendedSourceAreaSampling = false;
  public Integer maxSecondsInTheSameRow;
  public Integer maxNumberOfExposures;
  public Set<ContaminationRule> contaminationRules = ImmutableSet.of();
  public Double sweetSpotTolerance;
  public Double maxDistanceForTargetAcqusitions;
  public List<MsaLocation.MsaShutterOffset> slitlet;
  public List<MsaLocation.MsaShutterOffset> slitletPattern;
  public List<MsaConstraintFactory.MsaConstraint> constraints;
  public Boolean shouldNod = true;

  public Boolean allowContamination = false;

  /**
   * Reads slitletPattern with no null check, so it must be set before this is called; an empty
   * list gives "".
   */
  public String getSlitletPatternDescription() {
    StringBuilder toReturn = new StringBuilder();
    for (MsaLocation.MsaShutterOffset aSlitletPattern : slitletPattern) {
      toReturn.append("(");
      toReturn.append(aSlitletPattern.getDispersionOffset());
      toReturn.append(",");
      toReturn.append(aSlitletPattern.getSpatialOffset());
      toReturn.append(")");
    }
    return toReturn.toString();
  }

  /**
   * Quotes each constraint's toString and puts a space after it, so constraints a and b give "'a'
   * 'b' ". Needs constraints to be non-null.
   */
  public String getConstraintsDescription() {
    StringBuilder toReturn = new StringBuilder();
    for (MsaConstraintFactory.MsaConstraint aConstraint : constraints) {
      toReturn.append("'");
      toReturn.append(aConstraint);
      toReturn.append("' ");
    }
    return toReturn.toString();
  }

  /**
   * Null or empty slitlet, slitletPattern and constraint lists are left out, but the sweet spot is
   * always written, even when null. For example, slitlet [(0,0),(1,0)] with tolerance 0.5 and no
   * pattern or constraints gives "Slitlet: (0,0)(1,0); Sweet Spot: 0.5; ".
   */
  public String getDescription() {
    StringBuilder toReturn = new StringBuilder();
    if (slitlet != null && !slitlet.isEmpty()) {
      toReturn.append("Slitlet: ");
      for (MsaLocation.MsaShutterOffset aSlitlet : slitlet) {
        toReturn.append("(");
        toReturn.append(aSlitlet.getDispersionOffset());
        toReturn.append(",");
        toReturn.append(aSlitlet.getSpatialOffset());
        toReturn.append(")");
      }
      toReturn.append("; ");
    }
    if (slitletPattern != null && !slitletPattern.isEmpty()) {
      toReturn.append("Slitlet Pattern: ");
      for (MsaLocation.MsaShutterOffset aSlitletPattern : slitletPattern) {
        toReturn.append("(");
        toReturn.append(aSlitletPattern.getDispersionOffset());
        toReturn.append(",");
        toReturn.append(aSlitletPattern.getSpatialOffset());
        toReturn.append(")");
      }
      toReturn.append("; ");
    }
    toReturn.append("Sweet Spot: ");
    toReturn.append (sweetSpotTolerance);
    toReturn.append("; ");
    if (constraints != null && !constraints.isEmpty()) {
      toReturn.append("Constraints: ");
      // The constraint text already ends in a space, so the result ends in "' ; ".
      toReturn.append(getConstraintsDescription() + "; ");
    }
    return toReturn.toString();
  }
}
