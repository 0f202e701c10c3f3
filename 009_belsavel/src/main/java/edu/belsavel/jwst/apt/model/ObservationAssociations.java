/*
 * Keeps the set of observations linked to a template's observation, chosen from sibling
 * observations of the enclosing observation group that pass a caller-supplied predicate. The
 * constructor builds a Cosi auto-constrained multi-selection whose options are recomputed from
 * that group and registers two propagator constraints over it. One raises a configurable
 * diagnostic when the predicate flags the selection or nothing is selected. The other warns when
 * the pure parallel slots of the parent and linked observations disagree in program, target,
 * V2/V3, orient or mosaic tile. Static helpers search a whole proposal for links to or from an
 * observation.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.google.common.math.DoubleMath;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PrimeVisit;
import edu.belsavel.apt.jwst.PureParallelSlotServer.PureParallelSlot;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.view.ObservationAssociationsFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.utilities.diagnostics.Diagnosable;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;
import edu.belsavel.utilities.diagnostics.Severity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Element;

public class ObservationAssociations extends AbstractTinaDocumentElement {

    /**
     * Field labels; the slot diagnostic compares fFieldLabel with GRISM_OBSERVATIONS to choose
     * between "GRISM" and "Dispersed" in its wording.
     */
    public static final String GRISM_OBSERVATIONS = "GRISM Observations";
    public static final String DISPERSED_OBSERVATIONS = "Dispersed Observations";

    /**
     * Filter applied to every observation of the enclosing group to produce the selectable
     * options; it is read each time the calculator runs.
     */
    private final Predicate<JwstObservation> fIsValidAssociation;

    private final AutoConstrainedMultiSelection<JwstObservation> fAssociations;

    private final JwstTemplate<?> fTemplate;
    private final String fFieldLabel;

    static {
        // Registered at class load, so the form builder is available before any instance exists.
        FormFactory.registerFormBuilder(ObservationAssociations.class, new ObservationAssociationsFormBuilder());
    }

    public ObservationAssociations(Predicate<JwstObservation> iIsValidAssociation, Predicate<Collection<JwstObservation>> iIsDiagNeeded, JwstTemplate<?> iTemplate, JwstDiagnosticText iDiagText, String iFieldLabel) {
        fIsValidAssociation = iIsValidAssociation;
        fTemplate = iTemplate;
        fFieldLabel = iFieldLabel;

        // Options come from the calculator returned by calculateValidAssociations, and each option
        // is labelled by renderPotentialLink; this field must exist before the constraints below
        // are created, since both read it.
        fAssociations = CosiConstrainedMultiSelection.<JwstObservation>builder(iTemplate, iFieldLabel, false)
                .setRenderer(obj -> renderPotentialLink((JwstObservation) obj))
                .buildAuto(calculateValidAssociations());

        setProperties(new TinaField[]{
                fAssociations,
        });

        // Both constraints read fAssociations and fTemplate, so they are registered only after
        // those fields are assigned.
        Propagator.addConstraint(createValidAssociationDiagConstraint(iIsDiagNeeded, iDiagText));

        Propagator.addConstraint(createSlotCompatibilityDiagnosticConstraint());

        Cosi.completeInitialization(this, ObservationAssociations.class);
    }

    private Constraint createSlotCompatibilityDiagnosticConstraint() {
        return new Constraint(this, "Slot compatibility diagnostic constraint") {
            @Override
            public void run() {
                // The parent observation's slots go first, so its first slot (when it has any)
                // becomes the reference every other slot is compared against; a missing parent or
                // slot group is skipped through Optional, and associations without a slot group
                // are skipped by the null filter.
                var lTheSlots = new ArrayList<>(Stream.concat(
                        Optional.ofNullable(fTemplate.getObservation())
                                .map(JwstObservation::getPureParallelSlotGroup)
                                .stream()
                                .flatMap(g -> g.getPureParallelSlots().stream()),
                        fAssociations
                                .get()
                                .stream()
                                .map(JwstObservation::getPureParallelSlotGroup)
                                .filter(Objects::nonNull)
                                .flatMap(g -> g.getPureParallelSlots().stream())
                ).toList());

                // An empty slot list yields zero distinct programs and so counts as not same
                // program, but the final condition below suppresses the warning when there are no
                // slots.
                final boolean lSameProgram = allSlotsSameProgram(lTheSlots);
                final var lProblems = getSlotAlignmentProblems(lTheSlots);

                // Shown only when slots exist and either they span several programs or alignment
                // problems were found; the detail text lists one problem per line and is empty
                // when programs differ.
                DiagnosticManager.ensureDiagnostic(
                        fAssociations,
                        "PureParallelAssociationProblems",
                        "Observation Associations",
                        Severity.WARNING,
                        computeDiagnosticShortString(lSameProgram, lProblems),
                        () -> !lSameProgram
                                ? ""
                                : String.format("%s", lProblems.stream().map(Objects::toString).collect(Collectors.joining("\n"))),
                        !lTheSlots.isEmpty() && (!lSameProgram || !lProblems.isEmpty()));
            }

            // Built lazily: each kind of problem found adds one phrase, joined by ", and ". For
            // example, different programs plus a V2/V3 mismatch in a GRISM field gives "The slots
            // for the associated WFSS observations have slots from different programs, and have
            // different V2/V3 pointings. Verify that your GRISM and DIRECT Image ...".
            private Supplier<String> computeDiagnosticShortString(boolean lSameProgram, List<MisMatchReason> lProblems) {
                return () -> {
                    var lAnyV2V3Problems = lProblems.stream().anyMatch(V2V3Mismatch.class::isInstance);
                    var lAnyNotSameOrient = lProblems.stream().anyMatch(NotSameOrient.class::isInstance);
                    var lAnyNotSameTarget = lProblems.stream().anyMatch(TargetMismatch.class::isInstance);
                    var lNotSameMosaicTile = lProblems.stream().anyMatch(DisallowDifferentMosaicTiles.class::isInstance);

                    var lDescriptions = Stream.of(
                            lSameProgram ? "" : "have slots from different programs",
                            lAnyV2V3Problems ? "have different V2/V3 pointings" : "",
                            lAnyNotSameOrient ? "have visits which are not same orient" : "",
                            lAnyNotSameTarget ? "do not use the same target" : "",
                            lNotSameMosaicTile ? "use different mosaic tiles" : ""
                    ).filter(s -> !s.isBlank()).toList();

                    return String.format("The slots for the associated WFSS observations %s. Verify that your %s and DIRECT Image observations overlap sufficiently for your science purposes.", String.join(", and ", lDescriptions), GRISM_OBSERVATIONS.equals(fFieldLabel) ? "GRISM" : "Dispersed");
                };
            }

            // Marker type for the problem records below; their toString values make up the
            // detailed diagnostic text.
            private interface MisMatchReason {
            }

            private record TargetMismatch(PrimeVisit v1, PrimeVisit v2) implements MisMatchReason {
                @Override
                public String toString() {
                    return String.format("%s and %s do not have the same target", v1.visit_id, v2.visit_id);
                }
            }

            private record V2V3Mismatch(PureParallelSlot s1, PureParallelSlot s2) implements MisMatchReason {
                @Override public String toString() {
                    return String.format("V2/V3 mismatch %s has (%s, %s)\n           and %s has (%s, %s)",
                            s1.slot_id, s1.v2, s1.v3,
                            s2.slot_id, s2.v2, s2.v3
                    );
                }

            }

            private record NotSameOrient(PrimeVisit v1, PrimeVisit v2) implements MisMatchReason {
                @Override public String toString() {
                    return String.format("Visit %s is not SAME ORIENT with %s", v1.visit_id, v2.visit_id);
                }
            }

            private record DisallowDifferentMosaicTiles(PureParallelSlot first, PureParallelSlot slot) implements MisMatchReason {
                @Override public String toString() {
                    return String.format("Slot %s uses mosaic tile %s but slot %s uses mosaic tile %s",
                            first.slot_id, first.mosaic_tile_order_number,
                            slot.slot_id, slot.mosaic_tile_order_number
                    );
                }

            }

            // Compares each slot only with the first slot, not pairwise. The checks form an
            // else-if chain, so a slot yields at most one problem, in this order: target RA/Dec,
            // then V2/V3 (only across different observations), then same orient (only across
            // different visits), then mosaic tile (only within one observation). For example, a
            // slot from another observation with matching RA/Dec but V2 off by 0.5 yields only a
            // V2V3Mismatch, even if its visit is also not same orient.
            private List<MisMatchReason> getSlotAlignmentProblems(ArrayList<PureParallelSlot> lTheSlots) {
                if (lTheSlots.isEmpty()) {
                    return List.of();
                }

                final var lFirst = lTheSlots.getFirst();
                final List<MisMatchReason> lProblems = new ArrayList<>();

                for (var slot: lTheSlots) {
                    // Identity check skips the reference slot itself; an equal but distinct slot
                    // object is still compared.
                    if (lFirst == slot) {
                        continue;
                    }

                    // Absolute tolerance, applied alike to RA, Dec, V2 and V3.
                    final double TOLERANCE = 1e-10;
                    // Slots whose visits share a visit id skip the same-orient check.
                    boolean lSameSlotsSameVisit = lFirst.visit.visit_id.equals(slot.visit.visit_id);

                    if (!DoubleMath.fuzzyEquals(lFirst.visit.getRa(), slot.visit.getRa(), TOLERANCE) ||
                            !DoubleMath.fuzzyEquals(lFirst.visit.getDec(), slot.visit.getDec(), TOLERANCE)) {
                        lProblems.add(new TargetMismatch(lFirst.visit, slot.visit));
                    } else if (!isSameObservation(lFirst.visit, slot.visit) && (
                            // Treat pure parallel slots within the same observation as having the same v2, v3
                            (!DoubleMath.fuzzyEquals(slot.v2, lFirst.v2, TOLERANCE) || !DoubleMath.fuzzyEquals(slot.v3, lFirst.v3, TOLERANCE))
                    )) {
                        lProblems.add(new V2V3Mismatch(lFirst, slot));
                    } else if (!lSameSlotsSameVisit && (
                            // Treat same orient slots within the same visit as being same orient.
                            (!lFirst.visit.sameOrientWith.contains(slot.visit.visit_id) || !slot.visit.sameOrientWith.contains(lFirst.visit.visit_id))
                    )) {
                        // Both visits must list each other in sameOrientWith; a one-sided listing
                        // still counts as a mismatch.
                        lProblems.add(new NotSameOrient(lFirst.visit, slot.visit));
                    } else if (isSameObservation(lFirst.visit, slot.visit) &&
                        lFirst.mosaic_tile_order_number != slot.mosaic_tile_order_number) {
                        // Disallow pure parallel slots within the same observation using different mosaic tiles
                        lProblems.add(new DisallowDifferentMosaicTiles(lFirst, slot));
                    }
                }

                return lProblems;
            }

            // Same observation means equal program and equal observation values on both visits.
            private boolean isSameObservation(PrimeVisit v1, PrimeVisit v2) {
                return v1.program == v2.program && v1.observation == v2.observation;
            }

            private List<Tuple2<Integer, Integer>> slotObservations(ArrayList<PureParallelSlot> lTheSlots) {
                return lTheSlots
                        .stream()
                        .map(s -> Tuple2.of(s.visit.program, s.visit.observation))
                        .distinct()
                        .toList();
            }

            // True only when exactly one distinct program occurs; an empty list gives false.
            private boolean allSlotsSameProgram(ArrayList<PureParallelSlot> lTheSlots) {
                return lTheSlots.stream().map(s -> s.visit.program).distinct().count() == 1;
            }
        };
    }

    /**
     * Uses the caller's diagnostic text with no format arguments; it is an error once the proposal
     * is approved and a warning before that.
     */
    private DiagnosticConstraint createValidAssociationDiagConstraint(Predicate<Collection<JwstObservation>> iIsDiagNeeded, JwstDiagnosticText iDiagText) {
        return new DiagnosticConstraint(iDiagText, fAssociations) {
            @Override
            public Object[] getDiagStringArgs() { return new Object[0]; }

            @Override
            public Severity getSeverity() {
                return isProposalApproved() ? Severity.ERROR : Severity.WARNING;
            }

            @Override
            public boolean isDiagNeeded() {
                // Fires when the caller's predicate flags the current selection, or when nothing
                // is selected at all.
                return iIsDiagNeeded.test(fAssociations.get()) || fAssociations.get().isEmpty();
            }
        };
    }

    /**
     * Only the first science exposure is described, and an observation with none renders as its
     * own toString. For observation O with module M, grism G, filters F1 and F2 and readout R the
     * label is "O (M) | (G) (F1/F2) (R)"; a missing module or grism drops its "(x) " part, giving
     * for example "O | (F1/F2) (R)".
     */
    private String renderPotentialLink(JwstObservation iObs) {
        // Append module, grism, filter and readout pattern information.
        // Grism and module are looked up reflectively since not every exposure or template provides them.
        List<JwstExposureSpecification> lExposures = iObs.getScienceExposures();
        if (!lExposures.isEmpty()) {
            JwstExposureSpecification lExp = lExposures.getFirst();
            String lGrismString = getRenderString(lExp, "getGrism");
            String lModuleString = getRenderString(iObs.getTemplate(), "getModule");
            return String.format("%s %s| %s(%s) (%s)",
                    iObs,
                    lModuleString,
                    lGrismString,
                    lExp.getFilters().stream().map(Objects::toString).collect(Collectors.joining("/")),
                    lExp.getReadoutPattern()
            );
        } else {
            return iObs.toString();
        }
    }

    /**
     * Calls a public no-argument method by name through getMethod and returns its value as
     * "(value) " with a trailing space, or the empty string when the method is absent,
     * inaccessible, throws, or returns null.
     */
    private static String getRenderString(Object iObject, String iAccessorMethod) {
        String lGrismString = "";
        try {
            Method lAccessor = iObject.getClass().getMethod(iAccessorMethod);
            Object lResult = lAccessor.invoke(iObject);
            if (lResult != null) {
                lGrismString = String.format("(%s) ", lResult);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // Fail silently, labelling is optional
            lGrismString = "";
        }
        return lGrismString;
    }

    private boolean isProposalApproved() {
        // An element with no owning document counts as not approved.
        return getTinaDocument() != null && getTinaDocument().getProposalPhase() == JwstProposalPhase.APPROVED;
    }

    // Valid Associations Calculation

    private Calculator<Collection<? extends JwstObservation>> calculateValidAssociations() {
        // Get all observations of the enclosing observation group and filter them by the supplied predicate.
        return () -> getObservations().stream()
                .filter(fIsValidAssociation)
                .toList();
    }

    /**
     * Uses the nearest JwstObservationGroup ancestor; without one the list, and so the selectable
     * options, are empty.
     */
    private List<? extends JwstObservation> getObservations() {
        return Optional.ofNullable(getFirstAncestor(JwstObservationGroup.class))
                .map(JwstObservationGroup::getObservations)
                .orElse(List.of());
    }

    // API

    public JwstObservation getObservation() {
        // Null when the template has no observation; getAssociations and the slot constraint both
        // allow for that.
        return fTemplate.getObservation();
    }

    public String getFieldLabel() {
        return fFieldLabel;
    }

    public Set<JwstObservation> getAssociations() {
        // Include the parent observation
        var lBuilder = ImmutableSet.<JwstObservation>builder();
        // The parent is added first, so it leads the set's iteration order; ImmutableSet keeps
        // only one copy if the selection also contains it.
        if (fTemplate.getObservation() != null) {
            lBuilder.add(fTemplate.getObservation());
        }

        return lBuilder.addAll(fAssociations.get()).build();
    }

    /**
     * Returns the linked observations. Identical to {@link #getAssociations()} but excludes the parent observation.
     *
     * @see #getAssociations()
     */
    public Set<JwstObservation> getLinkedObservations() {
        return Collections.unmodifiableSet(fAssociations.get());
    }

    public <T extends JwstTemplate<?>> Stream<T> getLinkedTemplates(Class<T> iAs) {
        // Observations whose template is null or not of the requested class are dropped, since
        // isInstance is false in both cases.
        return getLinkedObservations()
                .stream()
                .map(JwstObservation::getTemplate)
                .filter(iAs::isInstance)
                .map(iAs::cast);
    }

    @Override
    public Element getDomElement() {
        return null;
    }

    @Override
    public String getTypeName() {
        return null;
    }

    public String getSerializationString() {
        // Persistence goes entirely through the selection field's string form, and
        // setFromSerializationString restores it the same way.
        return fAssociations.getValueAsSerializationString();
    }

    public void setFromSerializationString(String s) {
        fAssociations.setValueFromSerializationString(s);
    }

    // Public Static Utility Methods

    public static boolean isObservationLinkedToInProposal(JwstObservation iObservation) {
        // If any of the associations from any of the templates contain the given observation, then this document will
        // ultimately include the given observation among its associations.
        JwstProposalSpecification lSpec = iObservation.getTinaDocument();
        // Because getAssociations also includes each owner's parent observation, an observation
        // that is the parent of any associations in the proposal matches here too, unlike in
        // getLinkingObservations.
        return lSpec.getAssociations()
                .stream()
                .map(ObservationAssociations::getAssociations)
                .flatMap(Collection::stream)
                .anyMatch(iObservation::equals);
    }

    /**
     * Returns a list of Observations that contain an associated template that contains the given observation.
     */
    public static List<JwstObservation> getLinkingObservations(JwstObservation iObservation) {
        JwstProposalSpecification lSpec = iObservation.getTinaDocument();
        // Relies on isObservationLinked, which checks only the selection; observations with no
        // template or no associations are skipped.
        return lSpec.getObservations()
                .stream()
                .filter(obs -> Optional.ofNullable(obs.getTemplate())
                        .flatMap(JwstTemplate::getAssociations)
                        .map(assoc -> assoc.isObservationLinked(iObservation))
                        .orElse(false))
                .toList();
    }

    /**
     * Expects at least one observation, since getFirst on an empty list throws
     * NoSuchElementException. [A] gives "observation A", [A, B] gives "observations A and B", and
     * [A, B, C] gives "observations A, B, and C".
     */
    public static String getExplanatoryTextRow(List<JwstObservation> lLinkingObs) {
        return String.format("This Observation is linked from %s %s", lLinkingObs.size() > 1 ? "observations" : "observation",
                lLinkingObs.size() > 1 ? lLinkingObs.subList(0, lLinkingObs.size() - 1)
                        .stream()
                        .map(Objects::toString)
                        .collect(Collectors.joining(", ")) + (lLinkingObs.size() > 2 ? "," : "") + " and " + lLinkingObs.getLast() : lLinkingObs.getFirst()
        );
    }

    // Private helpers

    private boolean isObservationLinked(JwstObservation iObservation) {
        // Checks only the selected observations, never the parent.
        return fAssociations.get().contains(iObservation);
    }

    /**
     * Diagnostics for this element attach to the selection field, the same target both constraints
     * use.
     */
    public Diagnosable getDiagnosticTarget() {
        return fAssociations;
    }

    @Override
    public String toString() {
        // Displays as the name of the selection field.
        return fAssociations.getName();
    }
}
