/*
 * Builds the fields that JWST exposure specifications and templates hold, each bound to the
 * container passed in. Most exposure fields take their name from the container's exposure type, so
 * one method serves every exposure type. Count fields get a lower limit of 1, and totals and
 * calculated durations are made non-editable. getAcqTargetCalc builds the calculator that
 * makeAcqTargetField hands to its chooser, which recomputes the legal acquisition targets from the
 * template's pointing and its observation's target.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.CosiNumberedTargetsCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Abstract with only static members, so it cannot be instantiated directly and serves as a holder
 * of factory methods.
 */
public abstract class JwstTemplateFieldFactory {
    //
    // Constants
    //

    public static final String ACQ_TARGET = "AcqTarget";

    public static final String CALIBRATION_POINTING_TYPE = "Pointing Type";
    /**
     * Name of the boolean field built by makeHFFReadoutModeField.
     */
    public static final String HFF_READOUT_MODE = "HFF Readout Mode";

    //
    // Fields
    //

    public static CosiConstrainedInt makeNumberOfExpsField(JwstExposureSpecification iContainer) {
        // Lower limit 1 with no upper limit (null), unlike the group and integration counts below.
        CosiConstrainedInt lNumExps = new CosiConstrainedInt(iContainer, iContainer.getExposureType().getNumberOfExposuresFieldName(), true, 1, null);
        // Starts a new specification at one exposure rather than leaving the count unset.
        lNumExps.set(1);
        return lNumExps;
    }

    public static CosiConstrainedInt makeNumberOfGroupsField(JwstExposureSpecification iContainer) {
        // Delegates with the exposure type's field name, so these limits match the overload below.
        CosiConstrainedInt lNumGroups = makeNumberOfGroupsField(iContainer, iContainer.getExposureType().getNumberOfGroupsFieldName());
        return lNumGroups;
    }

    public static CosiConstrainedInt makeNumberOfGroupsField(TinaDocumentElement iContainer, String iName) {
        // The cast applies before the subtraction: Math.pow gives 65536.0, the cast gives 65536,
        // minus 1 gives 65535, the largest unsigned 16-bit value.
        CosiConstrainedInt lNumGroups = new CosiConstrainedInt(iContainer, iName, true, 1, (int) Math.pow(2, 16) - 1);
        return lNumGroups;
    }

    public static CosiConstrainedInt makeNumberOfIntsField(JwstExposureSpecification iContainer) {
        // Delegates with the exposure type's integrations field name.
        CosiConstrainedInt lNumInts = makeNumberOfIntsField(iContainer, iContainer.getExposureType().getNumberOfIntegrationsFieldName());
        return lNumInts;
    }

    public static CosiConstrainedInt makeNumberOfIntsField(TinaDocumentElement iContainer, String iName) {
        // Same 1 to 65535 limits as the group count.
        CosiConstrainedInt lNumInts = new CosiConstrainedInt(iContainer, iName, true, 1, (int) Math.pow(2, 16) - 1);
        return lNumInts;
    }

    public static CosiConstrainedInt makeTotalDithersField(JwstExposureSpecification iContainer) {
        // No limits; the total is not editable by the user.
        CosiConstrainedInt lField = new CosiConstrainedInt(iContainer, iContainer.getExposureType().getTotalDithersFieldName(), false, null, null);
        lField.setEditable(false);
        return lField;
    }

    public static CosiConstrainedInt makeTotalIntegrationsField(JwstExposureSpecification iContainer) {
        // Built the same way as the total dithers field: no limits and not editable.
        CosiConstrainedInt lField = new CosiConstrainedInt(iContainer, iContainer.getExposureType().getTotalIntegrationsFieldName(), false, null, null);
        lField.setEditable(false);
        return lField;
    }

    public static CosiConstrainedDouble makeCalculatedExpDurField(JwstExposureSpecification iContainer) {
        // A double with no limits, not editable.
        CosiConstrainedDouble lField = new CosiConstrainedDouble(iContainer, iContainer.getExposureType().getCalculatedExpDurationFieldName(), false, null, null);
        lField.setEditable(false);
        return lField;
    }

    public static TinaCosiDerivedField<Double> makePhotonCollectingTimeField(JwstExposureSpecification iContainer, Calculator<Double> iCalc) {
        // Starts at 0.0; iCalc supplies the derived value.
        return new TinaCosiDerivedField<>(iContainer, iContainer.getExposureType().getPhotonCollectingTimeFieldName(), 0.0, iCalc);
    }

    public static CosiDerivedProperty<Double> makeExposingDurationField(JwstExposureSpecification iContainer, Calculator<Double> iCalc) {
        // Returns a derived property rather than a document field, created uninitialized with 0 as
        // its starting value and iCalc as its calculator.
        return CosiDerivedProperty.createUninitializedProperty(iContainer.getExposureType().getExposingDurationFieldName(), iContainer, 0., iCalc);
    }

    public static CosiDerivedProperty<Double> makeExposureDurationField(JwstExposureSpecification iContainer, Calculator<Double> iCalc) {
        // Same construction as the exposing duration, under the exposure duration name.
        return CosiDerivedProperty.createUninitializedProperty(iContainer.getExposureType().getExposureDurationFieldName(), iContainer, 0., iCalc);
    }

    public static CosiConstrainedDouble makeTotalExposureTimeField(JwstExposureSpecification iContainer) {
        CosiConstrainedDouble lField = new CosiConstrainedDouble(iContainer, iContainer.getExposureType().getTotalExposureTimeFieldName(), false, null, null);
        lField.setEditable(false);
        return lField;
    }

    public static TinaCosiStringField makeEtcIdField(JwstExposureSpecification iContainer) {
        return new TinaCosiStringField(iContainer, iContainer.getExposureType().getEtcIdFieldName(), false);
    }

    public static AutoConstrainedSelection<Target> makeAcqTargetField(JwstTemplate iTemplate, boolean iAllowNone) {
        Calculator<Collection<? extends Target>> lLegalValuesCalc = getAcqTargetCalc(iTemplate, iAllowNone);
        // SAME is the initial value because both legal-value sets from getAcqTargetCalc include
        // it, so a new chooser always starts on a legal choice.
        AutoConstrainedSelection<Target> lAcqTarChooser =
                CosiConstrainedSelection.<Target>builder(iTemplate, ACQ_TARGET, true)
                        .setUIdGenerator(Target.TARGET_UIdGenerator)
                        .setInitialValue(PredefinedTarget.SAME)
                        .buildAuto(lLegalValuesCalc, 10);
        // Marks the chooser as required.
        lAcqTarChooser.setRequired(true);
        return lAcqTarChooser;
    }

    public static CosiBooleanField makeHFFReadoutModeField(JwstTemplate iTemplate) {
        return new CosiBooleanField(iTemplate, HFF_READOUT_MODE, false);
    }

    // Utility Methods

    public static Calculator<Collection<? extends Target>> getAcqTargetCalc(JwstTemplate iTemplate, boolean iAllowNone) {
        // Anonymous subclass that narrows the inherited numbered-target stream according to the
        // template and its observation.
        CosiNumberedTargetsCalculator lBasicCalc =
                new CosiNumberedTargetsCalculator(iTemplate, false) {
                    @Override
                    protected Stream<NumberedTarget> calculateStream() {

                        // A template that is not pointed offers no document targets. Otherwise, a fixed
                        // observation target excludes solar-system targets, and a solar-system observation
                        // target excludes all other fixed and solar-system targets.

                        Stream<NumberedTarget> lDefaultTargets;
                        if (!iTemplate.isPointed()) {

                            // An empty stream leaves only the predefined targets added below.
                            lDefaultTargets = Stream.of();
                        } else {

                            lDefaultTargets = super.calculateStream();
                            // Empty both when the template has no observation and when the
                            // observation has no target.
                            Optional<Target> lObservationTarget =
                                    Optional.ofNullable(iTemplate.getObservation()).map(JwstObservation::getTarget);
                            if (lObservationTarget.isPresent()) {

                                final Target lTarget = lObservationTarget.get();
                                if (lTarget instanceof FixedTarget) {

                                    // A fixed observation target drops every solar-system target;
                                    // fixed and other kinds stay.
                                    return lDefaultTargets.filter(((Predicate<NumberedTarget>) SolarSystemTarget.class::isInstance).negate());
                                } else if (lTarget instanceof SolarSystemTarget) {

                                    // Because && binds before ||, this keeps a target if it is
                                    // neither solar-system nor fixed, or if it is the
                                    // observation's own target by identity; another solar-system
                                    // or fixed target is dropped.
                                    return lDefaultTargets.filter(target -> !(target instanceof SolarSystemTarget) && !(target instanceof FixedTarget) || target == lTarget);
                                }
                            }
                        }

                        // Unfiltered when not pointed, when there is no observation target, or
                        // when that target is neither fixed nor solar-system.
                        return lDefaultTargets;
                    }

                };

        Calculator<Collection<? extends Target>> lLegalValuesCalc;
        // Allowing none adds NONE alongside SAME; otherwise only SAME is offered beyond the
        // numbered targets.
        if (iAllowNone) {
            lLegalValuesCalc = lBasicCalc.withPredefinedTargets(PredefinedTarget.NONE, PredefinedTarget.SAME);
        } else {
            lLegalValuesCalc = lBasicCalc.withPredefinedTargets(PredefinedTarget.SAME);
        }

        return lLegalValuesCalc;
    }

    public static CosiAngleField makeOrientField(TinaDocumentElement iContainer, String iFieldName) {
        // Limits the angle to -180 through 180 degrees and offers degrees as the only unit.
        return new CosiAngleField(iContainer, iFieldName, false, new Angle(-180.0, AngleUnits.DEGREES), new Angle(180.0, AngleUnits.DEGREES),
                new AngleUnits[]{AngleUnits.DEGREES});
    }
}
