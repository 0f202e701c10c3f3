/*
 * Models the wavefront-sensing special requirement as a single constrained selection whose legal
 * values depend on the observation's template and instrument. The legal values and initial value
 * are computed while the field is built, and the filterWFST constraint computes the legal values
 * again later. Both constructors register the field, add an error diagnostic for jitter-only fine
 * phasing templates and call Cosi.completeInitialization last. The string constructor also sets
 * the value from text just before that final call.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate.WavefrontSensingType;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.WavefrontSensingRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

@LimitedAccessParametersManager.LimitedAccessParameter
public class WavefrontSensingRequirement extends AbstractJwstSpecialRequirement {

    /**
     * Label used both as the field's name and as the text returned by getRequirementNameForFormat.
     */
    public static final String WAVEFRONT_SENSING_FIELD = "Wavefront Sensing";

    // WavefrontSensingType values to which the Wavefront Sensing requirement should be limited given the template used in the observation
    private static final List<WavefrontSensingType> ONLY_ON_SENSING = List.of(WavefrontSensingType.SENSING_ONLY);
    private static final List<WavefrontSensingType> ONLY_ON_SENSING_CONTROL = List.of(WavefrontSensingType.SENSING_CONTROL);

    /**
     * This initializer runs before either constructor body, so filterLimitationOfWFST and
     * initialWFSValue see the observation as it stands at that moment. The filterWFST constraint
     * later replaces the legal values.
     */
    private final CosiConstrainedSelection<WavefrontSensingType> fWavefrontSensing = CosiConstrainedSelection.<WavefrontSensingType>builder(this, WAVEFRONT_SENSING_FIELD, true)
                        .setLegalValues(filterLimitationOfWFST())
                        .setInitialValue(initialWFSValue())
                        .build();

    static {
        // Runs once when the class loads, so every instance shares the same registered form
        // builder.
        FormFactory.registerFormBuilder(WavefrontSensingRequirement.class, new WavefrontSensingRequirementFormBuilder());
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Wavefront Sensing";
    }

    /**
     * The order matters: the help info and the property list are set first, then the diagnostic is
     * added, and completeInitialization runs only after the object is fully wired.
     */
    public WavefrontSensingRequirement() {
        fWavefrontSensing.setHelpInfo(JwstHelpInfo.SR_WAVESENSE);
        setProperties(new TinaField[] {
                fWavefrontSensing,
        });

        // Raises an ERROR when a fine phasing template measures LOS jitter but does not do fine
        // phasing, and the chosen type is anything but SENSING_ONLY.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.SENSING_ONLY_FOR_JITTER, this) {

            @Override
            public boolean isDiagNeeded() {
                // This is true only when the observation is non-null, its template is a
                // WfscFinePhasingTemplate, includesLosJitter is true and includesFinePhasing is
                // false. A null anywhere in the chain makes it false.
                boolean lTemplateRequiresRestrictedSRValue = Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate)
                        .filter(template -> template instanceof WfscFinePhasingTemplate)
                        .map(t -> (WfscFinePhasingTemplate)t)
                        .filter(WfscFinePhasingTemplate::includesLosJitter)
                        .filter(template -> !template.includesFinePhasing())
                        .isPresent();
                // An unset (null) value also differs from SENSING_ONLY, so for such a template an
                // empty selection raises the error too.
                return lTemplateRequiresRestrictedSRValue && getWavefrontSensing() != WavefrontSensingType.SENSING_ONLY;
            }

            @Override
            public Object[] getDiagStringArgs() {
                // The diagnostic text takes no arguments.
                return new Object[]{};
            }

            @Override
            public Severity getSeverity() {
                return Severity.ERROR;
            }
        });
        Cosi.completeInitialization(this, WavefrontSensingRequirement.class);
    }

    /**
     * Repeats the default constructor's setup, then parses iWaveFront into the field before
     * completeInitialization, so the diagnostic and constraints see the parsed value.
     */
    public WavefrontSensingRequirement(String iWaveFront) {
        fWavefrontSensing.setHelpInfo(JwstHelpInfo.SR_WAVESENSE);
        setProperties(new TinaField[] {
                fWavefrontSensing,
        });

        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.SENSING_ONLY_FOR_JITTER, this) {

            @Override
            public boolean isDiagNeeded() {
                boolean lTemplateRequiresRestrictedSRValue = Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate)
                        .filter(template -> template instanceof WfscFinePhasingTemplate)
                        .map(t -> (WfscFinePhasingTemplate)t)
                        .filter(WfscFinePhasingTemplate::includesLosJitter)
                        .filter(template -> !template.includesFinePhasing())
                        .isPresent();
                return lTemplateRequiresRestrictedSRValue && getWavefrontSensing() != WavefrontSensingType.SENSING_ONLY;
            }

            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public Severity getSeverity() {
                return Severity.ERROR;
            }
        });
        fWavefrontSensing.setValueFromString(iWaveFront);
        Cosi.completeInitialization(this, WavefrontSensingRequirement.class);
    }

    @Override
    public String getFormattedParameters() {
        // Returns the field's string form, or a placeholder supplied by the base class.
        return getStringOrPlaceholder(fWavefrontSensing);
    }

    // No initial value when the observation uses a WFSC instrument; otherwise SENSING_ONLY.
    private WavefrontSensingType initialWFSValue() {

        boolean lInstrumentRequiresRestrictedSRValue = Optional.ofNullable(this.getObservation())
                .map(JwstObservation::getInstrument)
                .filter(instrument -> instrument instanceof WfscInstrument)
                .isPresent();

        return lInstrumentRequiresRestrictedSRValue ? null : WavefrontSensingType.SENSING_ONLY;
    }

    /**
     * The checks are applied in priority order. A template that includes fine phasing allows every
     * type. Otherwise a WfscInstrument whose template lacks LOS jitter allows only
     * SENSING_CONTROL. Every other case allows only SENSING_ONLY. For example, a WfscInstrument
     * with a jitter-only fine phasing template falls through to SENSING_ONLY, which matches the
     * diagnostic above.
     */
    public List<WavefrontSensingType> filterLimitationOfWFST() {

        boolean lTemplateIncludesFinePhasing = Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate)
                .filter(template -> template instanceof WfscFinePhasingTemplate)
                .map(t -> (WfscFinePhasingTemplate)t)
                .filter(template -> template.includesFinePhasing())
                .isPresent();

        boolean lTemplateIncludesLosJitter = Optional.ofNullable(getObservation()).map(JwstObservation::getTemplate)
                .filter(template -> template instanceof WfscFinePhasingTemplate)
                .map(t -> (WfscFinePhasingTemplate)t)
                .filter(template -> template.includesLosJitter())
                .isPresent();

        boolean lInstrumentRequiresRestrictedSRValue = Optional.ofNullable(this.getObservation())
                .map(JwstObservation::getInstrument)
                .filter(instrument -> instrument instanceof WfscInstrument)
                .isPresent();

        if (lTemplateIncludesFinePhasing) {
            // Arrays.asList over values() returns a fixed-size list built from a fresh copy of the
            // enum constants.
            return Arrays.asList(WfscTemplate.WavefrontSensingType.values());
        } else if (lInstrumentRequiresRestrictedSRValue && !lTemplateIncludesLosJitter) {
            // Reached only when fine phasing is absent, the instrument is a WfscInstrument and LOS
            // jitter is absent.
            return ONLY_ON_SENSING_CONTROL;
        }
        // This is also the result when there is no observation or no template.
        return ONLY_ON_SENSING;
    }

    public WavefrontSensingType getWavefrontSensing() {
        return fWavefrontSensing.get();
    }

    public String getWavefrontSensingAsString() {
        return fWavefrontSensing.getValueAsString();
    }

    public void setWavefrontSensing(WavefrontSensingType iType) {
        fWavefrontSensing.set(iType);
    }

    public void setWavefrontSensingFromString(String iType) {
        fWavefrontSensing.setValueFromString(iType);
    }

    /**
     * Recomputes the legal values as a Cosi constraint, so they follow changes to the
     * observation's template or instrument after construction.
     */
    @CosiConstraint
    private void filterWFST() {
        fWavefrontSensing.setLegalValues(filterLimitationOfWFST());
    }
}
