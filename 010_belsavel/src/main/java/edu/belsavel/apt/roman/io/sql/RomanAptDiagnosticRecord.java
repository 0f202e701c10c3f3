/*
 * Turns one validation diagnostic into an APT_DIAGNOSTICS row. The constructor writes the keys, a
 * diagnostic ID, severity and text, then finds the document element the diagnostic belongs to and
 * records its nearest identifying ancestor, such as a target, pass plan or observation. When that
 * scope uses exactly one SPAR optical mode, the mode is written as the instrument mode, and
 * mosaic_pattern is appended to the parent's fixed column order.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPlanProvider;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanTarget;
import edu.belsavel.roman.apt.model.RomanTinaDocumentElement;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.utilities.diagnostics.Diagnostic;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.stream.Stream;

public class RomanAptDiagnosticRecord extends AbstractRomanDatabaseRecord {

    public RomanAptDiagnosticRecord(Integer iReprocessId, int iProgramId, @Nullable Integer iExecPlanId, int iDiagId, Diagnostic iDiagnostic) {
        put("reprocess_id", iReprocessId);
        put("program", iProgramId);
        put("execution_plan", iExecPlanId);
        // A program-level diagnostic with ID 3 gets "Pr3", while the same ID under execution plan
        // 2 gets "EP2-3".
        if (iExecPlanId == null) {
            put("diagnostic_id", String.format("Pr%d", iDiagId));
        } else {
            put("diagnostic_id", String.format("EP%d-%d", iExecPlanId, iDiagId));
        }
        populateSourceIdentifiers(getDiagContainer(iDiagnostic));
        put("severity", iDiagnostic.getSeverity());
        put("diagnostic_text", iDiagnostic.getText());
        put("explanation", iDiagnostic.getExplanation());
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.APT_DIAGNOSTICS;
    }

    @Override
    protected List<String> getFixedOrderFields() {
        // The extended column list is built once for this class and cached in the shared
        // sFixedOrderFields map; the parent's columns come first and mosaic_pattern is added last.
        return sFixedOrderFields.computeIfAbsent(RomanAptDiagnosticRecord.class, cl -> {
            ArrayList<String> lCols = new ArrayList<>(super.getFixedOrderFields());
            lCols.add("mosaic_pattern");
            return lCols;
        });
    }

    /**
     * Returns the element itself when it already has the wanted type, otherwise its first ancestor
     * of that type, which may be null.
     */
    private <T extends TinaDocumentElement> T findAncestor(TinaDocumentElement iTde, Class<T> iAncestorType) {
        if (iAncestorType.isInstance(iTde)) {
            return iAncestorType.cast(iTde);
        } else {
            return iTde.getFirstAncestor(iAncestorType);
        }
    }

    /**
     * Writes nothing when there is no element or no plan provider can be found for it, so such
     * diagnostics keep only the key, ID, severity and text columns.
     */
    void populateSourceIdentifiers(TinaDocumentElement iTde) {
        if (iTde == null) {
            return;
        }
        RomanTinaDocumentElement lFirstRomanTde = findAncestor(iTde, RomanTinaDocumentElement.class);
        RomanPlanProvider lExecPlan = Optional.ofNullable(lFirstRomanTde).flatMap(RomanTinaDocumentElement::getPlanProvider).orElse(null);
        if (lExecPlan == null) {
            return;
        }
        // The classes are tried in this order, and the first one found on the element or its
        // ancestors picks the case below; for an element inside an observation, the observation is
        // chosen over its enclosing pass plan.
        RomanTinaDocumentElement lTdeForId = Stream.of(
                        RomanProposalInformation.class,
                        RomanObservation.class,
                        RomanPassPlan.class,
                        RomanMosaicPattern.class,
                        RomanTarget.class,
                        RomanSurveyStep.class,
                        RomanLinkRequirement.class
                ).map(cl -> findAncestor(lFirstRomanTde, cl))
                .filter(Objects::nonNull).findFirst().orElse(null);

        RomanObservation.OpticalMode lSingleOptMode;
        switch (lTdeForId) {
            // With no identifying ancestor, the mode is looked for across every pass plan of the
            // execution plan.
            case null -> lSingleOptMode = findSingleOpticalMode(lExecPlan);
            case RomanProposalInformation lPropInfo -> lSingleOptMode = null;
            case RomanTarget lTarget -> {
                put("target_id", lTarget.getNumber());
                lSingleOptMode = findSingleOpticalMode(lExecPlan, lTarget, (passPlan, targ) -> passPlan.usesTarget(targ));
            }
            case RomanMosaicPattern lMosaic -> {
                put("mosaic_pattern", lMosaic.getNumber());
                // A pass plan is kept when any of its observations refers to this same mosaic
                // instance, compared by identity.
                lSingleOptMode = findSingleOpticalMode(lExecPlan, lTdeForId, (passPlan, mosaic) -> passPlan.anyObservation(obs -> obs.getMosaicPattern() == lMosaic));
            }
            case RomanSurveyStep lStep -> {
                put("survey_step", lStep.getNumber());
                lSingleOptMode = findSingleOpticalMode(Stream.ofNullable(lStep.getPassPlan()));
            }
            case RomanPassPlan lPassPlan -> {
                put("pass_plan", lPassPlan.getNumber());
                lSingleOptMode = findSingleOpticalMode(Stream.of(lPassPlan));
            }
            case RomanObservation lObs -> {
                // An observation records both its own number and its pass plan's number, and the
                // mode is taken from that whole pass plan.
                RomanPassPlan lPassPlan = lObs.getPassPlan();
                put("observation_specification", lObs.getNumber());
                put("pass_plan", lPassPlan.getNumber());
                lSingleOptMode = findSingleOpticalMode(Stream.of(lPassPlan));
            }

            case RomanLinkRequirement lLinkReq -> {
                // Pass plans of all linked survey steps are gathered, and steps without a pass
                // plan are skipped.
                Stream<RomanPassPlan> lPassPlans = lLinkReq.getLinkedSurveySteps().stream()
                        .map(RomanSurveyStep::getPassPlan)
                        .filter(Objects::nonNull);
                lSingleOptMode = findSingleOpticalMode(lPassPlans);
            }
            default -> {
                assert false : "missing case";
                lSingleOptMode = null;
            }

        }
        if (lSingleOptMode != null) {
            put("instrument_mode", lSingleOptMode.sparSqlInstrumentMode());
        }

    }

    /**
     * Find the SPAR-detector instrument mode, if and only if there is only one such mode for passPlans that satisfy the predicate.
     * @return A single mode, otherwise null.
     */
    private <T extends RomanTinaDocumentElement> RomanObservation.OpticalMode findSingleOpticalMode(RomanPlanProvider iExecPlan, T iTde, BiPredicate<RomanPassPlan, T> iTest) {

        if (iExecPlan == null) {
            return null;
        }

        return findSingleOpticalMode(iExecPlan.getPassPlans().stream().filter(passPlan -> iTest.test(passPlan, iTde)));
    }

    private <T extends RomanTinaDocumentElement> RomanObservation.OpticalMode findSingleOpticalMode(RomanPlanProvider iExecPlan) {
        return findSingleOpticalMode(iExecPlan, null, (x, y) -> true);
    }

    /**
     * Collects the distinct non-null SPAR modes of the observations in the given pass plans. If
     * two observations share one SPAR mode and a third uses a non-SPAR mode, that single mode is
     * returned; two distinct SPAR modes give null.
     */
    private RomanObservation.OpticalMode findSingleOpticalMode(Stream<RomanPassPlan> iPassPlans) {
        List<RomanObservation.OpticalMode> lModes = iPassPlans
                .flatMap(passPlan -> passPlan.getObservations().stream())
                .map(RomanObservation::getOpticalElementMode).filter(Objects::nonNull)
                .filter(RomanObservation.OpticalMode::isSpar)
                .distinct().toList();

        if (lModes.size() == 1) {
            return lModes.getFirst();
        } else {
            assert (lModes.isEmpty() || lModes.size() == 2); // has to be prism and grism if more than one mode.
            return null;
        }
    }

    /**
     * A diagnostic on a document element uses that element and one on a field uses the field's
     * container; anything else yields null, which populateSourceIdentifiers ignores.
     */
    private static TinaDocumentElement getDiagContainer(Diagnostic iDiagnostic) {
        if (iDiagnostic.getDiagnosable() instanceof TinaDocumentElement lTde) {
            return lTde;
        } else if (iDiagnostic.getDiagnosable() instanceof TinaField<?> lField) {
            return lField.getContainer();
        }
        return null;
    }

}
