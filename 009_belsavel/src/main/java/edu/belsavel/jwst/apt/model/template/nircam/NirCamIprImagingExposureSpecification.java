/*
 * Describes one exposure of the IPR imaging template whose module, LED lamp, filter and pupil are
 * fixed at construction. The constructor puts filter and pupil into the short or long channel
 * fields by module and fixes the readout: 3 groups, 1 integration, 3 exposures, RAPID pattern. Its
 * overrides derive mechanism move time and SCA count from the stored module and report a fixed
 * cleanup time.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.tina.model.TinaField;

public class NirCamIprImagingExposureSpecification extends NirCamExposureSpecification {
    private final NirCamIprImagingTemplate fTemplate;
    private final NirCamInstrument.NirCamLedLamp fLedLamp;
    private final NirCamInstrument.NirCamModule fModule;

    private boolean fImplicit;

    public NirCamIprImagingExposureSpecification(NirCamIprImagingTemplate iTemplate, NirCamInstrument.NirCamModule lModule, NirCamInstrument.NirCamLedLamp lLamp, NirCamInstrument.NirCamFilter lFilter, NirCamInstrument.NirCamPupil lPupil) {
        // Starts with an empty property list.
        setProperties(new TinaField[0]);

        // A missing template is rejected before any field is assigned.
        if (iTemplate == null) {
            throw new NullPointerException();
        }
        fTemplate = iTemplate;
        fModule = lModule;
        fLedLamp = lLamp;

        // ASHORT and BSHORT use the short wheels; any other module, including null, sets the long
        // filter and pupil.
        if ((fModule == NirCamInstrument.NirCamModule.ASHORT) || (fModule == NirCamInstrument.NirCamModule.BSHORT)) {
            shortFilter.set(lFilter);
            shortPupil.set(lPupil);
        } else {
            longFilter.set(lFilter);
            longPupil.set(lPupil);
        }

        // Fixed exposure parameters for IPR imaging
        numberOfGroupsField.setValue(3);
        numberOfIntegrationsField.setValue(1);
        numExps.setValue(3);
        readoutPatternField.setValue(NirCamInstrument.NirCamReadoutPattern.Full4.RAPID);

        // Invoke Cosi lifecycle method
        Cosi.completeInitialization(this, NirCamIprImagingExposureSpecification.class);
    }

    @Override
    public NirCamIprImagingTemplate getTemplate() {
        return fTemplate;
    }

    public void setImplicit(boolean lImplict) {
        fImplicit = lImplict;
    }

    @Override
    public boolean isImplicit() {
        return fImplicit;
    }

    public NirCamInstrument.NirCamLedLamp getLamp() {
        return fLedLamp;
    }

    public NirCamInstrument.NirCamModule getModule() {
        return fModule;
    }


    @Override
    public Integer getNumber() {
        // Every IPR imaging exposure reports number 1.
        return 1;
    }

    @Override
    protected boolean hasSingleWheelMoves() {
        return true; // Always true for NircamIprImaging
    }

    @Override
    public int getInitialMechMoveTime() {
        return getInitialMechMoveTime(fModule);
    }

    @Override
    public int getExposureCleanupTime() {
        // Fixed cleanup time: the post-exposure correction, two event messages and the per-module
        // data acquisition completion time.
        return POST_EXPOSURE_CORRECTION_TIME + 2 * EVENT_MESSAGE_TIME + DATA_ACQ_EXP_COMPLETION_MODULE_TIME;
    }

    @Override
    public Integer getNumberOfScas() {
        // The SCA count comes from the exposure's own module, not from the template.
        return fModule.getNumScas();
    }

}
