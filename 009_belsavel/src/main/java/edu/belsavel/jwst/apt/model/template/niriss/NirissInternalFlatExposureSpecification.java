/*
 * Describes one exposure of a NIRISS internal flat with selectable lamp name and lamp power. It
 * caps integrations at 90 and sets the group cap by readout pattern. Lamp cycling is added to both
 * the first and the later mechanism move times, and a diagnostic flags long exposures taken with
 * the lamp on.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import static edu.belsavel.jwst.apt.model.instrument.NirissInstrument.isElementOnFilterWheel;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissLampName;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissLampPower;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.diagnostics.DiagnosticConstraint;

public class NirissInternalFlatExposureSpecification extends NirissExposureSpecification<NirissInternalFlatTemplate> {

    /**
     * Lamp switching durations are read once from sPrd. Both move-time methods charge five
     * lamp-off periods and one lamp-on period.
     */
    static final int LAMP_ON_TIME = sPrd.getNirissLampOnDuration();
    static final int LAMP_OFF_TIME = sPrd.getNirissLampOffDuration();

    protected final CosiConstrainedSelection<NirissLampName> fLampName = NirissTemplateFieldFactory.makeLampNameField(this);
    protected final CosiConstrainedSelection<NirissLampPower> fLampPower = NirissTemplateFieldFactory.makeLampPowerField(this);

    public NirissInternalFlatExposureSpecification(NirissInternalFlatTemplate iTemplate) {
        super(iTemplate);

        // Integrations are capped at 90 for internal flats. Groups are capped separately by
        // cosiSetMaxGroups.
        numberOfIntegrationsField.setMax(90);

        // Fixes the order of properties: filter, then the two lamp fields, then the readout,
        // group, integration, time and ETC fields.
        setProperties(filter, fLampName, fLampPower, readoutPatternField,
                numberOfGroupsField, numberOfIntegrationsField, totalIntegrationsField,
                totalExposureTimeField, etcId);

        addDiagnosticConstraints();
        Cosi.completeInitialization(this, NirissInternalFlatExposureSpecification.class);

    }

    public NirissLampName getLampName() {
        return fLampName.get();
    }

    public String getLampNameAsString() {
        return fLampName.getValueAsString();
    }

    public void setLampName(NirissLampName iName) {
        fLampName.set(iName);
    }

    public void setLampNameFromString(String iName) {
        fLampName.setValueFromString(iName);
    }

    public NirissLampPower getLampPower() {
        return fLampPower.get();
    }

    public String getLampPowerAsString() {
        return fLampPower.getValueAsString();
    }

    public void setLampPower(NirissLampPower iPower) {
        fLampPower.set(iPower);
    }

    public void setLampPowerFromString(String iPower) {
        fLampPower.setValueFromString(iPower);
    }

    @Override
    public int getInitialMechMoveTime() {
        // Adds lamp cycling to the parent's first move time. For example, with LAMP_OFF_TIME 3 and
        // LAMP_ON_TIME 5 the extra time is 5 * 3 + 5 = 20.
        int lMechMoveTime = super.getInitialMechMoveTime();
        lMechMoveTime += 5 * LAMP_OFF_TIME;
        lMechMoveTime += LAMP_ON_TIME;
        return lMechMoveTime;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        // Every later exposure, even with an unchanged filter, pays two wheel base times plus the
        // lamp cycling. A filter change then adds one WHEEL_MOVE_TIME, or two when exactly one of
        // the two filters is on the filter wheel.
        int lMechMoveTime = 2 * WHEEL_BASE_TIME;
        lMechMoveTime += 5 * LAMP_OFF_TIME;
        lMechMoveTime += LAMP_ON_TIME;
        NirissFilter lPrevFilter = (NirissFilter) iPrevExp.getPrimaryFilter();
        NirissFilter lFilter = getPrimaryFilter();
        if (lPrevFilter != lFilter) {
            if (isElementOnFilterWheel(lPrevFilter) ^ isElementOnFilterWheel(lFilter)) {
                lMechMoveTime += 2 * WHEEL_MOVE_TIME;
            } else {
                lMechMoveTime += WHEEL_MOVE_TIME;
            }
        }
        return lMechMoveTime;
    }

    @CosiConstraint
    @Override
    protected void cosiSetMaxGroups() {
        // With no readout pattern the group cap is left as it is. NIS caps groups at 45 and
        // NISRAPID at 64. Any other pattern throws IllegalArgumentException.
        if (getReadoutPattern() != null) {
            switch (readoutPatternField.get()) {
                case NIS:
                    numberOfGroupsField.setMax(45);
                    break;
                case NISRAPID:
                    numberOfGroupsField.setMax(64);
                    break;
                default:
                    throw new IllegalArgumentException(getReadoutPattern() + " is not a legal readout pattern.");
            }
        }
    }

    protected void addDiagnosticConstraints() {
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MAXIMUM_LAMP_EXPOSURE_DURATION, this) {
            private final int fMaxLampDuration = 2000;

            public Object[] getDiagStringArgs() {
                return new Object[] {fMaxLampDuration};
            }

            @Override
            public boolean isDiagNeeded() {
                // Raised when the lamp power is anything other than OFF, including an unset power,
                // and the first exposure lasts 2000 or more. An exposure of exactly 2000 is
                // flagged.
                return ((getLampPower() != NirissInstrument.NirissLampPower.OFF) && (getFirstExposureDurationAsInteger() >= fMaxLampDuration));
            }
        });
    }
}
