/*
 * Links a chosen set of observations so they share an orientation about either an aperture
 * reference or the V3 axis. The observations are grouped through a derived property fed by
 * fObsSetsCalc. In aperture mode the grouping key is each observation's first-aperture angle
 * offset. In V3 mode every observation gets the same key, so there is one group. getLinks turns
 * each multi-member group into a SameOrientLink, and ties each later group to the first one with
 * an OrientFromLink at the difference of their keys. A constraint flags an error when any linked
 * observation carries a parallel requirement.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.ApertureOrientation;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

public class SameOrientLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {
  private static final long serialVersionUID = 1L;

  public static final String OBSERVATIONS_FIELD = "Observation list";

  private static final String APERTURE = "Aperture";

  private static final String V3 = "V3";

  private static final List<String> MODES = ImmutableList.of(APERTURE, V3);

  // Semirequired field
  private final CosiConstrainedSelection<String> fMode =
      CosiConstrainedSelection.builder(this, "Reference axis", true)
          .setLegalValues(MODES)
          .setInitialValue(APERTURE)
          .build();
  {
    // Mode holds one of the two MODES strings, starting as APERTURE; isApertureMode and
    // getOtherMode compare against those same strings.
    fMode.setHelpInfo(JwstHelpInfo.SR_SAMEAPA);
  }

  // Required field
  private final AutoConstrainedMultiSelection<JwstObservation> fObservations =
      CosiConstrainedMultiSelection.builder(this, OBSERVATIONS_FIELD, true)
          .setComparator(JwstObservation.COMPARE_BY_NUMBER)
          .setRecommendedSelections(2)
          .buildAuto(new CosiJwstObservationCalculator(this), 10);
  {
    // Selections are ordered by observation number, and two are recommended since a link needs at
    // least two observations.
    fObservations.setHelpInfo(JwstHelpInfo.SR_SAMEAPA);
    ((CosiEnumeratedValueField) fObservations).setDiffUsingMatch();
  }

  /**
   * Builds a map from orientation key to the observations sharing it. Each group is ordered by
   * number, so iterator().next() yields its lowest-numbered observation.
   */
  private final Calculator<SortedMap<Angle, SortedSet<JwstObservation>>> fObsSetsCalc = new Calculator<SortedMap<Angle, SortedSet<JwstObservation>>>() {

    // Key given, in aperture mode, to observations that have no first aperture, so they still fall
    // into a group of their own.
    private final Angle KEY_FOR_NO_APERTURE = Angle.degrees(-999.0);

    private Angle getApertureOrientKey(JwstObservation lObs) {
      // In V3 mode every observation maps to 0 degrees, which puts them all in one group and gives
      // getLinks no OrientFromLink to build.
      if (!isApertureMode())
        return Angle.degrees(0);
      else {
        // Example: observations 1 and 2 at offset 0 degrees and 3 at 30 degrees give {0: {1, 2},
        // 30: {3}}.
        if (lObs.getFirstAperture() != null) {
          ApertureOrientation lAperture = lObs.getFirstAperture();
          return Angle.degrees(lAperture.getAngleOffset().inDegrees());
        } else {
          return KEY_FOR_NO_APERTURE;
        }
      }
    }

    @Override
    public SortedMap<Angle, SortedSet<JwstObservation>> calculate() {
      SortedMap<Angle, SortedSet<JwstObservation>> lOrientSets = Maps.newTreeMap();
      // Iterates in the natural order of JwstObservation. The first observation seen for a key
      // creates that key's set, and later ones are added to it.
      SortedSet<JwstObservation> lObservations = Sets.newTreeSet(getObservations());
      for (JwstObservation lObs : lObservations) {
        Angle lApertureOffsetKey = getApertureOrientKey(lObs);
        if (lOrientSets.containsKey(lApertureOffsetKey)) {
          lOrientSets.get(lApertureOffsetKey).add(lObs);
        } else {
          SortedSet<JwstObservation> lNewSet = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
          lNewSet.add(lObs);
          lOrientSets.put(lApertureOffsetKey, lNewSet);
        }
      }
      return lOrientSets;
    }

  };

  private final CosiDerivedProperty<SortedMap<Angle, SortedSet<JwstObservation>>> fObsSetsByApertureAngle =
      CosiDerivedProperty.createProperty("ObservationApertureGroups", null, fObsSetsCalc, 0);

  public SameOrientLinkRequirement() {
    super();
    setProperties(fObservations, fMode);
    Cosi.completeInitialization(this, SameOrientLinkRequirement.class);
  }

  @Override
  public void populatePrimaryElement(JwstObservation iObs) {
    fObservations.addValue(iObs);
  }

  /**
   * Access the observations
   */
  @Override
  public List<JwstObservation> getObservations() {
    // Returns a new list sorted by number, so callers can reorder or change it without touching
    // the field.
    ArrayList<JwstObservation> lObservations = Lists.newArrayList(fObservations.get());
    lObservations.sort(JwstObservation.COMPARE_BY_NUMBER);
    return lObservations;
  }

  public void setObservations(Collection<JwstObservation> iObservations) {
    // Copying into a HashSet collapses duplicate observations. A Collection argument resolves to
    // this overload rather than the Iterable one.
    fObservations.set(new HashSet<JwstObservation>(iObservations));
  }

  public void setObservationsFromStrings(Collection<String> iObservationStrs) {
    // Clears the selection first, so this replaces it; addObservationsFromStrings appends instead.
    fObservations.set(Collections.emptySet());
    addObservationsFromStrings(iObservationStrs);
  }

  public void addObservationsFromStrings(Collection<String> iObservationStrs) {
    for (String lObs : iObservationStrs) {
      addObservationFromString(lObs);
    }
  }

  public void addObservationFromString(String iVal) {
    fObservations.addValueFromString(iVal);
  }

  public void addObservations(JwstObservation... iObservations) {
    for (JwstObservation o : iObservations) {
      fObservations.addValue(o);
    }
  }

  public void setObservations(Iterable<JwstObservation> iObservations) {
    fObservations.set(Sets.newHashSet(iObservations));
  }

  public boolean isApertureMode() {
    // Compares the stored string, so any mode value other than APERTURE counts as V3.
    return APERTURE.equals(fMode.getValueAsString());
  }

  public void setApertureMode(boolean iApMode) {
    fMode.set(iApMode ? APERTURE : V3);
  }

  public void setMode(String iMode) {
    fMode.setValueFromString(iMode);
  }

  public String getMode() {
    return fMode.getValueAsString();
  }

  public SortedMap<Angle, SortedSet<JwstObservation>> getObservationsGroupedByAperture() {
    return fObsSetsByApertureAngle.get();
  }

  @Override
  public LinkRequirementType getLinkType() {
    return LinkRequirementType.SAME_ORNT;
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Same " + (isApertureMode() ? "Aperture" : "V3") + " PA";
  }

  public String getFormattedParameters() {
    // Numbers are joined in ascending order: observations 7, 1 and 3 print as "1, 3, 7". An empty
    // selection prints the placeholder.
    List<JwstObservation> lObservations = new ArrayList<JwstObservation>(fObservations.get());
    lObservations.sort(JwstObservation.COMPARE_BY_NUMBER);

    String lObsString;
    if (lObservations.isEmpty()) {
      lObsString = "<None specified>";
    } else {
      Iterator<JwstObservation> lIter = lObservations.iterator();
      lObsString = String.valueOf(lIter.next().getNumber());
      while (lIter.hasNext()) {
        lObsString += ", " + lIter.next().getNumber();
      }
    }

    return lObsString + getPossibleOffsetOtherRefFrameAsConciseString();
  }

  private String getPossibleOffsetOtherRefFrameAsConciseString() {
    // With fewer than two observations there is nothing to compare, so no suffix is added.
    if (getObservations().size() < 2)
      return "";
    boolean lMoreThanOneApertureAngle = false;
    JwstObservation lFirstObs = null;
    // The first observation that has an aperture becomes the reference. Observations without one
    // are skipped, and the scan stops at the first non-zero difference from the reference.
    for (JwstObservation lCheckObs : getObservations()) {
      ApertureOrientation lAper = lCheckObs.getFirstAperture();
      if (lAper == null)
        continue;
      assert lAper.getAngleOffset() != null;
      if (lFirstObs == null) {
        lFirstObs = lCheckObs;
        continue;
      }
      Angle lApertureDiff = OrientFromLinkRequirement.getApertureAngleDifference(lCheckObs, lFirstObs);
      assert lApertureDiff != null;
      if (!lApertureDiff.isZero()) {
        lMoreThanOneApertureAngle = true;
        break;
      }
    }
    // In aperture mode the note names V3, and in V3 mode it names Aperture, because it reports
    // differences in the frame not being held equal.
    String lOtherMode = getOtherMode(getMode());
    assert lOtherMode != null;
    if (!lMoreThanOneApertureAngle)
      return "";
    return "  (" + lOtherMode + " PAs differ)";
  }

  private String getOtherMode(String lMode) {
    String lOtherMode = null;
    String[] lModes = { APERTURE, V3 };
    for (String lCheckMe : lModes) {
      // Returns the first of the two modes that differs from the argument, so each mode maps to
      // the other.
      if (!lMode.equals(lCheckMe)) {
        lOtherMode = lCheckMe;
        break;
      }
    }
    return lOtherMode;
  }

  @Override
  public int compareTo(TinaDocumentElement iOther) {
    if (!(iOther instanceof SameOrientLinkRequirement))
      return super.compareTo(iOther);
    SameOrientLinkRequirement o = (SameOrientLinkRequirement) iOther;
    // Requirements in V3 mode sort before those in aperture mode. Observation lists then decide,
    // and the superclass breaks any remaining tie.
    int lComp = ComparisonChain.start()
        .compareFalseFirst(isApertureMode(), o.isApertureMode())
        .compare(getObservations(), o.getObservations(), COMPARE_OBSERVATION_SETS)
        .result();
    return lComp != 0 ? lComp : super.compareTo(iOther);
  }

  @SuppressWarnings("unused")
  @CosiConstraint(priority = 20)
  private void noOrientsWithParallels() {
    boolean lRequired = false;
    for (JwstObservation lObs : getObservations()) {
      // Keeps scanning after a match; a single observation with a parallel requirement is enough
      // to raise the error.
      if (lObs.getRequirements().hasParallel()) {
        lRequired = true;
      }
    }

    DiagnosticManager.ensureDiagnostic(this, "NoOrientFromWithParallel", "", Severity.ERROR,
        "PA requirements are not allowed on parallel observations. \nYou must remove this PA link"
            + " or the Parallel requirement.",
        null,
        lRequired);
  }

  @Override
  public SortedSet<JwstLink> getLinks() {
    // Links are collected in a sorted set, so their order follows the natural ordering of
    // JwstLink, not the order of creation.
    SortedSet<JwstLink> lLinks = Sets.newTreeSet();

    // Add the links for equivalency within a given aperture angle
    SortedMap<Angle, SortedSet<JwstObservation>> lObservationsByApertureAngle =
        getObservationsGroupedByAperture();
    Angle lFirstAngle = null;
    JwstObservation lObsAtFirstAngle = null;
    // Groups arrive in ascending key order, so the first entry is the group with the smallest
    // angle key.
    for (Map.Entry<Angle, SortedSet<JwstObservation>> lEntry : lObservationsByApertureAngle.entrySet()) {
      Set<JwstObservation> lObservationsInSameAperture = lEntry.getValue();
      assert !lObservationsInSameAperture.isEmpty();
      // A single-member group needs no same-orient link, but it can still anchor or receive an
      // OrientFromLink below.
      if (lObservationsInSameAperture.size() > 1) {
        try {
          JwstLink lNextLink =
              new SameOrientLink(this, lObservationsInSameAperture, isImplicit());
          lLinks.add(lNextLink);
        } catch (Exception e) {
        }
      }
      // The first group becomes the reference; its lowest-numbered observation anchors every
      // OrientFromLink.
      if (lFirstAngle == null) {
        lFirstAngle = lEntry.getKey();
        lObsAtFirstAngle = lObservationsInSameAperture.iterator().next();
        continue;
      }

      // This group is at a different aperture angle than the first group!
      JwstObservation lObsAtNewAngle = lObservationsInSameAperture.iterator().next();
      Angle lAngleForThisObsGroup = lEntry.getKey();
      // The offset is used as both bounds, pinning the exact angle. Example: with keys 0 and 30
      // degrees, observation 3 is linked to observation 1 at exactly 30 degrees.
      Angle lAngleOffset = lAngleForThisObsGroup.minus(lFirstAngle);
      try {
        JwstLink lNextLink = new OrientFromLink(this, lAngleOffset, lAngleOffset,
            lObsAtFirstAngle, lObsAtNewAngle);
        lLinks.add(lNextLink);
      } catch (Exception e) {
      }
    }


    return lLinks;
  }

}
