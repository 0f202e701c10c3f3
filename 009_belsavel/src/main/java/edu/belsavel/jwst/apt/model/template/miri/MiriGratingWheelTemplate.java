package edu.belsavel.jwst.apt.model.template.miri;

import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelDirection.FORWARD;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelDirection.NONE;
import static edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelDirection.REVERSE;
import static edu.belsavel.utilities.diagnostics.Severity.INFORMATION;
import static edu.belsavel.utilities.diagnostics.Severity.WARNING;
import static java.lang.String.format;
import static java.util.Objects.nonNull;
import static java.util.Optional.ofNullable;
import static java.util.stream.Collectors.joining;

import edu.belsavel.apt.jwst.StatusServer.MiriGwVisitPlan;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.utilities.Lists;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelDirection;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public interface MiriGratingWheelTemplate extends TinaDocumentElement {

  /**
   * List of grating wheel orientations that can be overridden to allow reorder
   */
  static final List<String> ALLOW_REORDER_POSITIONS = List.of("LMS", "SML");

  /**
   * An exposure with no wavelength compares equal to every other, so it never makes a list count
   * as out of order and never moves during a sort.
   */
  static final Comparator<MiriMrsExpSpec> WAVELENGTH_COMPARATOR = (iExp1, iExp2) -> {
    MiriWavelength lWave1 = iExp1.getWavelength1_4();
    MiriWavelength lWave2 = iExp2.getWavelength1_4();
    return lWave1 == null || lWave2 == null ? 0 : lWave1.compareTo(lWave2);
  };

  static final Comparator<MiriMrsExpSpec> REVERSE_COMPARATOR = WAVELENGTH_COMPARATOR.reversed();

  JwstObservation getObservation();

  @Override
  JwstProposalSpecification getTinaDocument();

  IncludedElementContainer getExposureContainer();

  /**
   * Calculate the position that the grating wheel should be in, based on the wavelength of each MRS
   * exposure in this template. Not guarenteed to actually be the plan position.
   * 
   * @return The requested MIRI Grating Wheel A Position
   */
  default String getGratingWheelAPositions() {
    // Adjacent repeats collapse to one, so short forms S, S, M, L give "SSML" and then "SML".
    // Repeats that are not adjacent stay, so S, M, S gives "SMS". Exposures with no wavelength are
    // skipped.
    return getMrsExposures().stream()
        .map(MiriMrsExpSpec::getWavelength1_4)
        .filter(Objects::nonNull)
        .map(MiriWavelength::getShortForm)
        .collect(joining())
        .replaceAll("(.)\\1+", "$1");
  }

  /**
   * Returns the direction of Grating Wheel A for this visit. This will be consistent for all MIRI
   * templates in the same visit.
   * 
   * @return The Grating Wheel A direction for this visit
   */
  default MiriGratingWheelDirection getPlannedGratingWheelADirection() {
    // The plan is looked up only for the first visit of the observation. A missing document,
    // observation, visit plan or direction yields NONE. A direction string that is not a constant
    // name makes valueOf throw.
    return ofNullable(getObservation())
        .filter(nothing -> nonNull(getTinaDocument()))
        .map(JwstObservation::getFirstVisit)
        .map(JwstVisit::getVisitId)
        .map(id -> getTinaDocument().getMiriGwVisitPlan(id))
        .map(MiriGwVisitPlan::direction)
        .map(MiriGratingWheelDirection::valueOf)
        .orElse(MiriGratingWheelDirection.NONE);
  }

  /**
   * FORWARD sorts ascending only when MEDIUM is present and descending otherwise. REVERSE is the
   * mirror of that. Any other direction returns null, and callers must handle the null.
   */
  private Comparator<MiriMrsExpSpec> getWavelengthComparator(List<MiriWavelength> iWavelengths, MiriGratingWheelDirection iDirection) {
    boolean lContainsMedium = iWavelengths.contains(MiriWavelength.MEDIUM);
    if (iDirection == FORWARD) {
      return lContainsMedium ? WAVELENGTH_COMPARATOR : REVERSE_COMPARATOR;
    } else if (iDirection == REVERSE) {
      return lContainsMedium ? REVERSE_COMPARATOR : WAVELENGTH_COMPARATOR;
    } else {
      return null;
    }
  }

  /**
   * Identifies whether the list of exposures is in wavelength order.
   *
   * @return The applied direction for the grating wheel, which may not actually apply
   */
  default MiriGratingWheelDirection getCurrentGratingWheelADirection() {
    // This always uses the FORWARD convention, so the reversed check below is what detects
    // REVERSE.
    Comparator<MiriMrsExpSpec> lComparator = getWavelengthComparator(getMiriWavelengths(), FORWARD);
    List<MiriMrsExpSpec> lMrsExposures = (List<MiriMrsExpSpec>) getMrsExposures();

    // FORWARD is checked first, so a list that passes both checks reports FORWARD.
    if (Lists.isSorted(lMrsExposures, lComparator)) {
      return FORWARD;
    }

    if (Lists.isSorted(lMrsExposures, lComparator.reversed())) {
      return REVERSE;
    }

    return NONE;
  }

  /**
   * Returns true iff the user is allowed to override the plan Grating Wheel A Positions setting.
   * 
   * @return true iff the user is allowed to override the plan Grating Wheel A Positions setting
   */
  boolean isGratingWheelAllowReorder();

  /**
   * Returns true iff the grating wheel can actually be reordered. This behavior may be overridden
   * if the grating wheel configuration is not in ALLOW_REORDER_POSITIONS.
   * 
   * @return true iff the grating wheel can be reoredered
   */
  default boolean getAllowGratingWheelReorder() {
    // The collapsed positions string must exactly match one of the listed strings. A subset such
    // as "SM" does not allow reordering.
    return isGratingWheelAllowReorder() && ALLOW_REORDER_POSITIONS.contains(getGratingWheelAPositions());
  }

  /**
   * Sorts this templates exposures in the specified direction
   * 
   * @param iDirection Direction to sort
   */
  default void sortExposures(MiriGratingWheelDirection iDirection) {
    // NONE gives no comparator, so the exposures keep their current order.
    ofNullable(getWavelengthComparator(getMiriWavelengths(), iDirection)).ifPresent(comparator -> getExposureContainer().sortChildren(comparator));
  }

  /**
   * Returns the wavelengths used in the MRS exposure specifications for this template.
   * 
   * @return The wavelengths used in the MRS exposure specifications
   */
  default List<MiriWavelength> getMiriWavelengths() {
    // Unlike getGratingWheelAPositions, null wavelengths are kept here, one entry per exposure.
    return getMrsExposures().stream()
        .map(MiriMrsExpSpec::getWavelength1_4)
        .toList();
  }

  /**
   * Returns the MIRI MRS exposures. The list may be empty.
   * 
   * @return The MIRI MRS exposures
   */
  default List<? extends MiriMrsExpSpec> getMrsExposures() {
    return getChildren(MiriMrsExpSpec.class);
  }

  /**
   * Returns true iff the template uses the MIRI Grating Wheel.
   * 
   * @return true iff the template uses the MIRI grating wheel
   */
  default boolean usesGratingWheel() {
    return true;
  }

  /**
   * Returns a diagnostic indicating whether there is an issue with the direction of MIRI Gratting
   * Wheel A.
   * 
   * @param iVisit
   *          Visit (used for diagnostic messaging).
   * @return Diagnostic with severity and message (null message if none).
   */
  default Tuple2<Severity, String> getMiriGwPlanDiagnosticText(JwstVisit iVisit) {

    // This default stays in place when there is no document, no plan name or no plan for this
    // visit.
    Tuple2<Severity, String> lDiagnostic = new Tuple2<>(Severity.NONE, null);

    JwstProposalSpecification lPropSpec = getTinaDocument();

    if (lPropSpec != null) {
      // getMiriGwPlan() is dereferenced without a check, so a document here must always have a
      // plan object.
      String lMiriGwPlanName = lPropSpec.getMiriGwPlan().miriGWPlanName();
      MiriGwVisitPlan lMiriGwVisit = lPropSpec.getMiriGwVisitPlan(iVisit.getVisitId());

      if (lMiriGwPlanName != null && lMiriGwVisit != null) {

        MiriGratingWheelDirection lPlanned = getPlannedGratingWheelADirection();
        boolean lOverride = isGratingWheelAllowReorder();
        String lCurrentPositions = lMiriGwVisit.currentPositions();
        String lNewPositions = iVisit.getGratingWheelAPositions();

        // On editable visits, the override warning takes precedence over the positions-changed
        // notice.
        if (iVisit.isEditable()) {
          if (lOverride) {
            lDiagnostic = new Tuple2<>(WARNING, format("MIRI GW Plan %s has direction %s but it is overridden to %s",
                lMiriGwPlanName, lPlanned, lOverride));
          } else if (!Objects.equals(lCurrentPositions, lNewPositions)) {
            lDiagnostic = new Tuple2<>(INFORMATION, format("MIRI GW positions updated from %s to %s based on plan %s",
                lCurrentPositions, lNewPositions, lMiriGwPlanName));
          }
        } else {
          // Non-editable visits are warned only when the plan's positions differ from the computed
          // ones.
          if (!Objects.equals(lCurrentPositions, lNewPositions)) {
            lDiagnostic = new Tuple2<>(WARNING, format("MIRI GW Plan %s has direction %s but will not be updated due to status %s",
                lMiriGwPlanName, lPlanned, iVisit.getStatus()));
          }
        }
      }
    }

    return lDiagnostic;
  }

}
