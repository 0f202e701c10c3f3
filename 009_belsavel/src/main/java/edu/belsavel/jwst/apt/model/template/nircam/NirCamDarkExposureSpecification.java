/*
 * Exposure specification for the dark template. Filter fields are made optional and read-only,
 * then removed from the shown properties, and a number-of-exposures field is shown after
 * integrations. Mechanism move time is computed as if every pupil were FLAT, and the initial move
 * time is halved. A constraint resets group and integration limits from the readout pattern, the
 * template's module and its dark science template each time it runs.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;

public class NirCamDarkExposureSpecification extends NirCamVarOutputExposureSpecification {

    private final NirCamDarkTemplate fTemplate;

    public NirCamDarkExposureSpecification(NirCamDarkTemplate iTemplate) {
        // The limits constraint reads the module and dark science template from this template, so
        // a dark exposure cannot exist without it.
        if (iTemplate == null) {
            throw new NullPointerException();
        }
        fTemplate = iTemplate;

        // No filters in dark template exposures...
        shortFilter.setRequired(false);
        longFilter.setRequired(false);
        shortFilter.setEditable(false);
        longFilter.setEditable(false);
        // The filters are made optional and read-only before being hidden, so the hidden fields
        // carry no required value.
        removeProperties(shortFilter, longFilter);

        // Show the number of exposures field after the integrations field.
        addPropertiesAfter(numberOfIntegrationsField, numExps);

        addDhsGrpAvgDiagnosticConstraints();

        Cosi.completeInitialization(this, NirCamDarkExposureSpecification.class);
    }

    @Override
    public NirCamDarkTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    boolean hasVariableSubarrayOutputs() {
        return true;
    }

    /**
     * Integer division truncates: an inherited time of 7 gives 3.
     */
    @Override
    public int getInitialMechMoveTime(NirCamInstrument.NirCamModule iModule) {

        // Dark exposures use half of the usual initial mechanism move time.
        return super.getInitialMechMoveTime(iModule) / 2;
    }

    /**
     * ALL uses the four-wheel calculation with six pupil arguments, while a single module uses the
     * two-wheel one with four; isSetup is passed through unchanged.
     */
    @Override
    public int getMechMoveTime(NirCamInstrument.NirCamModule iModule, NirCamExposureSpecification iPreviousExp) {

        // The previous exposure is ignored; all pupils are taken as FLAT.
        if (iModule == NirCamInstrument.NirCamModule.ALL) {
            return NirCamTemplate.calcFourWheelMoveTime(NirCamInstrument.NirCamPupil.FLAT,
                    NirCamInstrument.NirCamPupil.FLAT, NirCamInstrument.NirCamPupil.FLAT,
                    NirCamInstrument.NirCamPupil.FLAT, NirCamInstrument.NirCamPupil.FLAT,
                    NirCamInstrument.NirCamPupil.FLAT, isSetup());
        } else {
            return NirCamTemplate.calcTwoWheelMoveTime(NirCamInstrument.NirCamPupil.FLAT,
                    NirCamInstrument.NirCamPupil.FLAT, NirCamInstrument.NirCamPupil.FLAT,
                    NirCamInstrument.NirCamPupil.FLAT, isSetup());
        }
    }

    /**
     * Sets the limits for Groups per Integration and Integrations per Exposure based on the Readout Pattern,
     * the module and the dark science template. Does nothing if the readout pattern or the template is not set.
     */
    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        NirCamDarkTemplate lTemplate = getTemplate();
        NirCamInstrument.NirCamReadoutPattern lReadoutPattern = (NirCamInstrument.NirCamReadoutPattern) readoutPatternField.getValue();
        // Returning here leaves the limits from the last run in place.
        if (lTemplate == null || lReadoutPattern == null) {
            return;
        }
        NirCamInstrument.NirCamModule lModule = lTemplate.getModule();

        // Defaults are reset on every run so limits from an earlier pattern or module do not
        // linger: groups 1 to 10 and integrations at most 10. The integration minimum is not
        // touched.
        numberOfGroupsField.setMin(1);
        numberOfGroupsField.setMax(10);
        numberOfIntegrationsField.setMax(10);

        // GrismTimeSeries is tested first, so its caps of 100 groups and 5000 integrations apply
        // whatever the readout pattern.
        if (lTemplate.getDarkScienceTemplate() == NirCamInstrument.NirCamDarkScienceTemplate.GrismTimeSeries) {
            numberOfIntegrationsField.setMax(5000);
            numberOfGroupsField.setMax(100);
        } else if (lReadoutPattern.isBright2()) {
            // A missing module returns with only the defaults applied.
            if (lModule == null) {
                return;
            }
            if (lModule == NirCamInstrument.NirCamModule.ALL) {
                // Bright2 on both modules needs at least 2 groups; a single module keeps the range
                // 1 to 10.
                numberOfGroupsField.setMin(2);
            }
        } else if (lReadoutPattern.isRapid()) {
            if (lModule == null) {
                return;
            }
            if (lModule == NirCamInstrument.NirCamModule.ALL) {
                numberOfGroupsField.setMax(2);
                // Rapid on ALL caps groups at 2. With 2 groups, integrations are capped at 2; with
                // 1 group or none, they are capped at 20.
                if (getNumberOfGroups() != null && getNumberOfGroups() >= 2) {
                    numberOfIntegrationsField.setMax(2);
                } else {
                    numberOfIntegrationsField.setMax(20);
                }
            } else {
                // Rapid on a single module allows up to 400 groups, while integrations stay capped
                // at 10.
                numberOfGroupsField.setMax(400);
            }
        } else if (lReadoutPattern.isDeep2() || lReadoutPattern.isDeep8() ||
                lReadoutPattern.isMedium2() || lReadoutPattern.isMedium8()) {
            // Deep and medium patterns raise only the group cap, to 20; any other pattern keeps
            // the defaults.
            numberOfGroupsField.setMax(20);
        }
    }

}
