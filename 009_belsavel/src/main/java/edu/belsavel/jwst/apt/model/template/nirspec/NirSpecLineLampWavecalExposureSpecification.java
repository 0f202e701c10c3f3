/*
 * Models a wavelength-calibration autocal exposure tied to a parent science exposure and fixed to
 * the LINE4 lamp. Its mechanism time adds any wait needed for that lamp to have been off long
 * enough. It updates the template's lamp-off bookkeeping and reports the wait to the parent.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class NirSpecLineLampWavecalExposureSpecification extends NirSpecAutocalExposureSpecification {


    // The lamp to be used for this exposure
    private final CosiConstrainedSelection<NirSpecInstrument.NirSpecLamp> lamp = NirSpecTemplateFieldFactory.makeLampField(this);

    NirSpecLineLampWavecalExposureSpecification(NirSpecTemplate iTemplate, NirSpecScienceExposureSpec iParent) {
        super(iTemplate, NirSpecInstrument.NirSpecAutocal.WAVECAL, iParent);

        lamp.setValue(NirSpecInstrument.NirSpecLamp.LINE4);
        lamp.setRequired(false);
        lamp.setEditable(false);

        Cosi.completeInitialization(this, NirSpecLineLampWavecalExposureSpecification.class);
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        // Always LINE4, because the constructor fixes the value and makes the field non-editable.
        NirSpecInstrument.NirSpecLamp lLamp = (NirSpecInstrument.NirSpecLamp) lamp.getValue();

        int lMechTime = 0;
        if (getParentScienceExposure().getAutocal() == NirSpecInstrument.NirSpecAutocal.WAVECAL) {
            lMechTime += FILTER_MOVE_TIME;
        }

        NirSpecTemplate lTemplate = getTemplate();

        // Example: if MIN_LAMP_OFF_TIME exceeds the updated off time by 40, the wait is 40. An off
        // time at or above the minimum gives a wait of 0.
        int lTimeElapsedSinceLampOff = lMechTime + getExposureSetupTime(true);
        lTemplate.updateSingleLampOffTime(lLamp, lTimeElapsedSinceLampOff);

        int lLampWaitTime = Math.max(0, NirSpecTemplate.MIN_LAMP_OFF_TIME - lTemplate.getLampOffTime(lLamp));
        fParent.setLineLampWaitTime(lLampWaitTime);
        lMechTime += lLampWaitTime + LAMP_ON_OFF_TIME; // for turning lamp on

        // The lamp is now on, so its off time restarts from zero for later exposures.
        lTemplate.setLampOffTimeToZero(lLamp);

        return lMechTime;
    }
}
