/*
 * Holds the PSF reference settings for the observation that owns a PSF-capable template: a flag
 * saying it is itself a PSF reference, the set of other observations chosen as its references, and
 * a justification flag. The constructor builds and registers the three fields, then hands the
 * element to Cosi. The Cosi constraint methods then recompute editability and diagnostics from
 * those fields, the parent observation, the program category, link groups and visit status. The
 * nested filter-spec types give single and paired filters value equality and an order, so filter
 * coverage can be compared as sets.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiTemplate;
import edu.belsavel.jwst.apt.view.PsfReferencesFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jdom2.Element;

public class PsfReferences extends AbstractTinaDocumentElement {

  /**
   * Bounds used by hasSuitablePALink: a link qualifies only if its minimum separation is at least
   * 1 degree and its maximum separation is at most 14 degrees, both ends inclusive.
   */
  public static final Angle MIN_PA_SEPARATION = Angle.degrees(1);
  public static final Angle MAX_PA_SEPARATION = Angle.degrees(14);

  public static final String PSF_REFERENCE = "This is a PSF Reference Observation";
  public static final String PSF_REFERENCES = "PSF Reference Observations";
  public static final String PSF_JUSTIFICATION = "Additional justification";

  // PSF reference observations first, then those using exactly this observation's filters
  private final Comparator<JwstObservation> psfReferenceObservationComparator = (JwstObservation o1, JwstObservation o2) -> {
    // Both candidates must carry a PsfReferenceTemplate, because the casts run before any
    // comparison. When both match on reference status and on filters, the order falls back to the
    // observations' natural order.
    PsfReferenceTemplate template1 = (PsfReferenceTemplate) (o1.getTemplate());
    PsfReferenceTemplate template2 = (PsfReferenceTemplate) (o2.getTemplate());
    // Equality is exact set equality, so a candidate covering {A, B} does not count as having the
    // same filters when this observation uses {A}.
    Set<PsfReferenceFilterSpec> allFiltersUsed = getObservation().getPsfReferenceFilterSpecs();
    boolean sameFilters1 = allFiltersUsed.equals(o1.getPsfReferenceFilterSpecs());
    boolean sameFilters2 = allFiltersUsed.equals(o2.getPsfReferenceFilterSpecs());
    if (template1.isPsfReference() && !template2.isPsfReference()) {
      return -1;
    } else if (!template1.isPsfReference() && template2.isPsfReference()) {
      return 1;
    } else if (sameFilters1 && !sameFilters2) {
      return -1;
    } else if (!sameFilters1 && sameFilters2) {
      return 1;
    } else {
      return o1.compareTo(o2);
    }
  };

  public final CosiBooleanField psfReference;
  public final AutoConstrainedMultiSelection<JwstObservation> psfReferences;
  public final CosiBooleanField psfJustification;

  static {
    FormFactory.registerFormBuilder(PsfReferences.class, new PsfReferencesFormBuilder());
  }


  /**
   * The owning template. Its parent is taken as the observation these references belong to.
   */
  private final PsfReferenceTemplate fTemplate;

  /**
   * Fields are created and added as properties before Cosi.completeInitialization runs, so
   * initialization sees all three. The comparator and renderer call getObservation only when
   * invoked, not during construction.
   */
  public PsfReferences(PsfReferenceTemplate iTemplate) {
    fTemplate = iTemplate;

    this.psfReference = new CosiBooleanField(this, PSF_REFERENCE, false);

    this.psfJustification = new CosiBooleanField(this, PSF_JUSTIFICATION, false);

    this.psfReferences = CosiConstrainedMultiSelection.builder(fTemplate, PSF_REFERENCES, false)
            .setComparator(psfReferenceObservationComparator)
            .setRenderer(obj -> {
              JwstObservation obs = (JwstObservation) obj;
              return String.format("%s (%sFilters %s)",
                      obs,
                      ((PsfReferenceTemplate) obs.getTemplate()).isPsfReference() ? "PSF Reference; " : "",
                      Sets.intersection(obs.getPsfReferenceFilterSpecs(),
                              getObservation().getPsfReferenceFilterSpecs()));
            })
            .buildAuto(iTemplate::getCandidatePsfReferenceObservations);

    addProperty(psfReference);
    addProperty(psfReferences);
    addProperty(psfJustification);

    Cosi.completeInitialization(this, PsfReferences.class);
  }

  public Boolean isPsfReference() {
    return this.psfReference.get();
  }

  /**
   * A null argument is stored as false, so the field never holds null through this setter.
   */
  public void setPsfReference(Boolean psfReference) {
    this.psfReference.set(psfReference != null && psfReference);
  }

  public Set<JwstObservation> getPsfReferenceObservations() {
    return this.psfReferences.get();
  }

  /**
   * Serialization is delegated to the selection field, and setPsfReferenceObservationsFromString
   * is the matching reverse step.
   */
  public String getPsfReferenceObservationsAsString() {
    return psfReferences.getValueAsSerializationString();
  }

  public void setPsfReferenceObservationsFromString(String observations) {
    psfReferences.setValueFromSerializationString(observations);
  }

  public Boolean isPsfJustification() {
    return this.psfJustification.get();
  }

  public void setPsfJustification(Boolean psfJustification) {
    this.psfJustification.set(psfJustification != null && psfJustification);
  }

  /**
   * AMI templates are treated differently by several constraints below, including being excluded
   * from the lenient-category exemption.
   */
  public boolean isNirissAmiTemplate() {
    return fTemplate instanceof NirissAmiTemplate;
  }

  public JwstProposalSpecification getTinaDocument() {
    return (JwstProposalSpecification) super.getTinaDocument();
  }

  // Program categories for which PSF references are not required (NIRISS AMI excepted)
  private static final Set<JwstProposalInformation.Category> sNotRequiredPsfCategories = Set.of(
          JwstProposalInformation.Category.COM,
          JwstProposalInformation.Category.ENG,
          JwstProposalInformation.Category.CAL);

  private JwstProposalInformation.Category getProgramCategory() {
    // If there is no document, no proposal information or no category, the category defaults to
    // GO. GO is not in the lenient set, so the strict rules then apply.
    return Optional.ofNullable(getTinaDocument()).map(JwstProposalSpecification::getProposalInformation).map(JwstProposalInformation::getCategory).orElse(JwstProposalInformation.Category.GO);
  }

  /**
   * Lenient only when both hold: the template is not AMI, and the category is COM, ENG or CAL.
   */
  private boolean isLenientProgramCategory() {
    return !isNirissAmiTemplate() && sNotRequiredPsfCategories.contains(getProgramCategory());
  }

  private JwstObservation getObservation() {
    return (JwstObservation) fTemplate.getParent();
  }

  /**
   * A candidate qualifies only if all of these hold: it is a legal selection, it has the same
   * target (two null targets also match), and one of this observation's orient links includes it.
   * That link must have both angles set, a minimum angle not greater than its maximum, and
   * separations inside the 1 to 14 degree window. For example, a link with separations of 5 and 10
   * degrees passes, but one with a 0.5 degree minimum does not.
   */
  private boolean hasSuitablePALink(JwstObservation iObs) {
    JwstObservation lObs = getObservation();
    return psfReferences.getLegalValues().contains(iObs)
            && Objects.equals(lObs.getTarget(), iObs.getTarget())
            && lObs.getOrientFromLinks().stream().anyMatch(link ->
                    link.includes(iObs)
                            && link.getMinAngle() != null
                            && link.getMaxAngle() != null
                            && !link.getMinAngle().isGreaterThan(link.getMaxAngle())
                            && link.minSeparation().isGreaterThanOrEqual(MIN_PA_SEPARATION)
                            && link.maxSeparation().isLessThanOrEqual(MAX_PA_SEPARATION));
  }

  public String toString() {
    return "PSF References for " + getObservation();
  }

  public String getTypeName() {
    return null;
  }

  public Element getDomElement() {
    return null;
  }

  /**
   * Justification is editable only when the element is active, is not itself a reference, and none
   * of the selected observations is a PSF reference. An empty selection satisfies the noneMatch
   * test. When it is not needed, the flag is also forced back to false. The error constraint below
   * reads the editability this sets.
   */
  @CosiConstraint
  private void cosiJustificationNeeded() {
    boolean lJustificationNeeded = isActive() &&
            !isPsfReference() &&
            getPsfReferenceObservations().stream().noneMatch(o -> ((PsfReferenceTemplate) (o.getTemplate())).isPsfReference());

    psfJustification.setEditable(lJustificationNeeded);
    if (!lJustificationNeeded) {
      psfJustification.set(false);
    }
  }

  /**
   * The error is raised for an active, non-lenient element in either of two cases. First, a
   * non-AMI observation that is not itself a reference has an empty selection. Second,
   * justification is editable but unchecked, and this case also covers AMI. For example, a GO
   * observation whose selected references are all non-reference observations, with justification
   * unchecked, gets the error.
   */
  @CosiConstraint(priority = 20)
  private void cosiPsfReferenceObservationsExpectedError() {
    Set<JwstObservation> psfReferenceObservations = getPsfReferenceObservations();

    DiagnosticManager.ensureDiagnostic(psfReferences, JwstDiagnosticText.PSF_REFERENCE_OBSERVATIONS_EXPECTED_ERROR,
            this, Severity.ERROR,
            isActive() &&
                    !isLenientProgramCategory() &&
                    (
                            (!isNirissAmiTemplate() && !isPsfReference() && psfReferenceObservations.isEmpty()) ||
                                    (
                                            psfJustification.isEditable() &&
                                                    !psfJustification.get()
                                    )
                    )
    );

  }

  /**
   * Warns when justification is ticked even though reference observations are selected and this
   * observation is not itself a reference.
   */
  @CosiConstraint(priority = 20)
  private void cosiPsfReferenceObservationsExpectedWarning() {
    boolean lWarningNeeded = isActive()
            && !isPsfReference()
            && psfJustification.get()
            && !getPsfReferenceObservations().isEmpty();
    DiagnosticManager.ensureDiagnostic(psfReferences, JwstDiagnosticText.PSF_REFERENCE_OBSERVATIONS_EXPECTED_WARNING, this, Severity.WARNING, lWarningNeeded);
  }

  /**
   * Warns when references are selected but no single non-interruptible group holds all of them.
   * For example, references {A, B} with a group containing only A still warns.
   */
  @CosiConstraint(priority = 20)
  private void cosiPsfReferenceSeqNonIntDiagnostic() {
    JwstObservation lObs = getObservation();
    if (lObs != null) {
      boolean isNeeded = isActive() && !getPsfReferenceObservations().isEmpty()
              && lObs.getGroupWithinLinks().stream().noneMatch(group -> group.isNonInterruptible() && group.getObservations().containsAll(getPsfReferenceObservations()));

      DiagnosticManager.ensureDiagnostic(psfReferences, JwstDiagnosticText.PSF_REFERENCE_OBSERVATION_SEQ, this, Severity.WARNING, isNeeded);

    }
  }

  /**
   * This check does not depend on the current selection. It warns unless some non-interruptible
   * group contains a non-reference observation using a PSF template that passes hasSuitablePALink.
   * Lenient, AMI and reference observations are exempt.
   */
  @CosiConstraint(priority = 20)
  private void cosiCheckWellFormedSequence() {
    JwstObservation lObs = getObservation();
    if (lObs != null) {
      boolean isNeeded = isActive() && !isLenientProgramCategory() && !isNirissAmiTemplate() && !isPsfReference() &&
              lObs.getGroupWithinLinks().stream().noneMatch(group ->
                      group.isNonInterruptible() &&
                              group.getObservations().stream()
                              .filter(obs -> obs.getTemplate() instanceof PsfReferenceTemplate)
                              .filter(obs -> !((PsfReferenceTemplate) obs.getTemplate()).isPsfReference())
                              .anyMatch(this::hasSuitablePALink));
      DiagnosticManager.ensureDiagnostic(psfReferences, JwstDiagnosticText.WELL_FORMED_PSF_SEQUENCE, this, Severity.WARNING, isNeeded);
    }
  }

  /**
   * Collects the numbers of selected references whose status is skipped, failed or withdrawn,
   * joined with ", " as the diagnostic argument. The error is raised only while the element is
   * editable and is not itself a reference.
   */
  @CosiConstraint(priority = 20)
  private void cosiCheckNonTerminalLinkedToTerminalPsfReferenceThatWillNotFly() {
    JwstObservation lObs = getObservation();
    if (lObs != null) {
      List<String> lBadLinkedObs = getPsfReferenceObservations().stream()
              .filter(obs -> obs.anyStatusMatches(
                      StatusServer.JwstVisitStatus.SKIPPED,
                      StatusServer.JwstVisitStatus.FAILED,
                      StatusServer.JwstVisitStatus.WITHDRAWN
              ))
              .map(JwstObservation::getNumberAsString)
              .toList();
      boolean isNeeded = isActive()
              && !isPsfReference()
              && isEditable()
              && !lBadLinkedObs.isEmpty();
      DiagnosticManager.ensureDiagnostic(psfReferences, JwstDiagnosticText.PSF_REFERENCE_TO_AN_OBSERVATION_THAT_WONT_FLY, this, Severity.ERROR, isNeeded,
              String.join(", ", lBadLinkedObs)
      );
    }
  }

  /**
   * Missing filters are this observation's specs minus the union of the selected references'
   * specs. For example, own specs {A, B/C} with references covering only {A} leaves {B/C}. AMI
   * stays enabled even in lenient categories, and an empty selection is left to the
   * expected-references error.
   */
  @CosiConstraint(priority = 20)
  private void cosiAllFilters() {

    if (getObservation() == null) {
      return;
    }

    Sets.SetView<PsfReferenceFilterSpec> missingFilters = Sets.difference(
            getObservation().getPsfReferenceFilterSpecs(),
            getPsfReferenceObservations().stream().flatMap(obs -> obs.getPsfReferenceFilterSpecs().stream()).collect(Collectors.toSet()));

    boolean lEnabled = isActive()
            && (isNirissAmiTemplate() || !isLenientProgramCategory())
            && !isPsfReference();

    boolean lDiagNeeded = lEnabled
            && !getPsfReferenceObservations().isEmpty()
            && !missingFilters.isEmpty();

    DiagnosticManager.ensureDiagnostic(psfReferences,
            JwstDiagnosticText.MISSING_PSF_REFERENCE_FILTERS,
            this, Severity.ERROR,
            lDiagNeeded,
            missingFilters
    );

  }

  /**
   * Declares no members of its own; it groups the single and paired filter specs under one
   * comparable type so they can share sets and be ordered together.
   */
  public static interface PsfReferenceFilterSpec extends Comparable<PsfReferenceFilterSpec> {
  }

  public static class PsfSingleFilterSpec implements PsfReferenceFilterSpec, Comparable<PsfReferenceFilterSpec> {

    private final JwstFilter fFilter;

    public PsfSingleFilterSpec(JwstFilter iFilter) {
      fFilter = iFilter;
    }

    public String toString() {
      return fFilter.toString();
    }

    @Override
    public int hashCode() {
      return Objects.hash(fFilter);
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof PsfSingleFilterSpec && Objects.equals(fFilter, ((PsfSingleFilterSpec) obj).fFilter);
    }

    @Override
    public int compareTo(PsfReferenceFilterSpec o) {
      // Any single spec sorts before any non-single spec, which matches PsfDoubleFilterSpec
      // returning 1 against non-doubles.
      if (!(o instanceof PsfSingleFilterSpec)) {
        return -1;
      } else {
        JwstFilter lOtherFilter = ((PsfSingleFilterSpec) o).fFilter;
        // The assert is checked only when assertions are enabled, and the cast that follows is
        // unchecked.
        assert fFilter instanceof Comparable;
        return ((Comparable<JwstFilter>) fFilter).compareTo(lOtherFilter);
      }
    }
  }

  public static final class PsfDoubleFilterSpec implements PsfReferenceFilterSpec {

    private final JwstFilter fFilterA;
    private final JwstFilter fFilterB;

    public PsfDoubleFilterSpec(JwstFilter a, JwstFilter b) {
      this.fFilterA = a;
      this.fFilterB = b;
    }

    @Override
    public int hashCode() {
      return Objects.hash(fFilterA, fFilterB);
    }

    @Override
    public boolean equals(Object obj) {
      // An exact class match is required and the filter order matters, so A/B is not equal to B/A.
      return obj != null
              && obj.getClass() == this.getClass()
              && Objects.equals(fFilterA, ((PsfDoubleFilterSpec) obj).fFilterA)
              && Objects.equals(fFilterB, ((PsfDoubleFilterSpec) obj).fFilterB);
    }

    public String toString() {
      return String.format("%s/%s", fFilterA, fFilterB);
    }

    @Override
    public int compareTo(PsfReferenceFilterSpec o) {
      if (!(o instanceof PsfDoubleFilterSpec)) {
        return 1;
      } else {
        // Null filters sort last. The first filter decides the order, and the second filter breaks
        // ties.
        int lFilterAOrder = Comparator.nullsLast((JwstFilter a, JwstFilter b) -> ((Comparable) a).compareTo(b)).compare(fFilterA, ((PsfDoubleFilterSpec) o).fFilterA);
        int lFilterBOrder = Comparator.nullsLast((JwstFilter a, JwstFilter b) -> ((Comparable) a).compareTo(b)).compare(fFilterB, ((PsfDoubleFilterSpec) o).fFilterB);
        return (lFilterAOrder != 0) ? lFilterAOrder : lFilterBOrder;
      }
    }
  }
}
