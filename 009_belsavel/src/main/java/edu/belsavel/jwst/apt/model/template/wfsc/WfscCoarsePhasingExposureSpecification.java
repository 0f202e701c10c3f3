/*
 * Abstract NIRCam exposure specification for coarse phasing. The constructor limits the
 * short-channel filter and pupil to small fixed lists and pins the long channel to one filter and
 * one pupil. It locks the readout pattern, group count, integration count and ETC ID as
 * non-editable, and the first three as not required. It caps groups and integrations at 10,
 * registers the fields, then completes CoSI initialization. Package-private setters let
 * same-package code switch individual fields back to editable or required. The template and dither
 * are fixed at construction; timing methods pass the template's module to superclass helpers.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.tina.model.TinaField;

/**
 * Base class for NIRCam WFSC Coarse Phasing exposures.
 */
public abstract class WfscCoarsePhasingExposureSpecification extends NirCamExposureSpecification {

    /**
     * Never null, because the constructor rejects a null template; getTemplate and both mech-move
     * methods dereference it.
     */
    private final WfscCoarsePhasingTemplate fTemplate;
    /**
     * Stored exactly as passed, with no null check, so getDither may return null.
     */
    private final WfscPhasingDither fDither;

    public WfscCoarsePhasingExposureSpecification(WfscCoarsePhasingTemplate iTemplate, NirCamInstrument.NirCamFilter iShortFilter, NirCamInstrument.NirCamPupil
            iShortPupil, WfscPhasingDither iDither) {
        super();

        // Checked before any field is configured, so a null template fails at once rather than on
        // a later getModule call.
        if (iTemplate == null) {
            throw new NullPointerException();
        }

        fTemplate = iTemplate;

        // Fix the filter/pupil combinations.  They are not settable.
        shortFilter.setLegalValues(ImmutableList.of(NirCamInstrument.NirCamFilter.F150W2, NirCamInstrument.NirCamFilter.F212N));
        shortFilter.setEditable(false);
        shortFilter.setRequired(false);
        shortFilter.setValue(iShortFilter);
        shortPupil.setLegalValues(ImmutableList.of(NirCamInstrument.NirCamPupil.CLEAR, NirCamInstrument.NirCamPupil.GDHS0,
                NirCamInstrument.NirCamPupil.GDHS60, NirCamInstrument.NirCamPupil.WLP8, NirCamInstrument.NirCamPupil.WLM8));
        shortPupil.setEditable(false);
        shortPupil.setRequired(false);
        shortPupil.setValue(iShortPupil);
        // The long channel has one legal filter and one legal pupil, and each is also set as the
        // value, so these locked fields start with their only allowed value.
        longFilter.setLegalValues(ImmutableList.of(NirCamInstrument.NirCamFilter.F444W));
        longFilter.setEditable(false);
        longFilter.setRequired(false);
        longFilter.setValue(NirCamInstrument.NirCamFilter.F444W);
        longPupil.setLegalValues(ImmutableList.of(NirCamInstrument.NirCamPupil.F405N));
        longPupil.setEditable(false);
        longPupil.setRequired(false);
        longPupil.setValue(NirCamInstrument.NirCamPupil.F405N);

        // Readout pattern, groups, integrations and ETC ID are not editable or required by default
        readoutPatternField.setLegalValues(ImmutableList.<NirCamInstrument.NirCamReadoutPattern>of(
                NirCamInstrument.NirCamReadoutPattern.Full4.RAPID, NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT1));
        // Legal patterns are RAPID and BRIGHT1, but no value is set here; the field stays locked
        // until setReadoutPatternEditable is called.
        readoutPatternField.setEditable(false);
        readoutPatternField.setRequired(false);
        numberOfGroupsField.setEditable(false);
        numberOfGroupsField.setRequired(false);
        numberOfIntegrationsField.setEditable(false);
        numberOfIntegrationsField.setRequired(false);
        etcId.setEditable(false);

        // Reset the max group and integration values.
        numberOfGroupsField.setMax(10);
        numberOfIntegrationsField.setMax(10);

        this.fDither = iDither;

        setProperties(shortPupil, shortFilter, longPupil, longFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                totalIntegrationsField, totalExposureTimeField, etcId);

        // Complete initialization now.
        Cosi.completeInitialization(this, WfscCoarsePhasingExposureSpecification.class);

    }

    /**
     * Sets readout pattern editable
     */
    void setReadoutPatternEditable() {
        // This setter and the ones below only switch a flag on, and nothing here switches it back
        // off. They let same-package code lift one constructor default at a time.
        readoutPatternField.setEditable(true);
    }

    /**
     * Sets readout pattern required
     */
    void setReadoutPatternRequired() {
        readoutPatternField.setRequired(true);
    }

    /**
     * Set number of groups editable
     */
    void setNumGroupsEditable() {
        numberOfGroupsField.setEditable(true);
    }

    /**
     * Set number of groups required
     */
    void setNumGroupsRequired() {
        numberOfGroupsField.setRequired(true);
    }

    /**
     * Set number of ints editable
     */
    void setNumIntsEditable() {
        numberOfIntegrationsField.setEditable(true);
    }

    /**
     * Set number of ints required
     */
    void setNumIntsRequired() {
        numberOfIntegrationsField.setRequired(true);
    }

    /**
     * Set ETC ID editable
     */
    void setEtcIdEditable() {
        etcId.setEditable(true);
    }

    @Override
    public WfscCoarsePhasingTemplate getTemplate() {
        return fTemplate;
    }

    /**
     * @return the subarray name of this exposure, for use in naming the SIAF Shape
     */
    public abstract String getSubarrayAsString();


    @Override
    public WfscPhasingDither getDither() {
        return fDither;
    }

    @Override
    public int getExposureCleanupTime() {
        // Cleanup is the post-exposure correction time, plus two event-message times, plus the
        // data-acquisition completion time.
        return POST_EXPOSURE_CORRECTION_TIME + (2 * EVENT_MESSAGE_TIME) + DATA_ACQ_EXP_COMPLETION_MODULE_TIME;
    }

    @Override
    public int getInitialMechMoveTime() {
        // Uses the template's module rather than any per-exposure setting, so every exposure of
        // one template shares the same module.
        return getInitialMechMoveTime(getTemplate().getModule());
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        NirCamInstrument.NirCamModule lModule = getTemplate().getModule();
        // The cast requires the previous exposure to be a NIRCam specification; any other type
        // throws ClassCastException here.
        NirCamExposureSpecification lPrevExp = (NirCamExposureSpecification) iPrevExp;
        return getMechMoveTime(lModule, lPrevExp);
    }


    /**
     * The empty override means running this CoSI constraint cannot replace the two-pattern legal
     * list set in the constructor.
     */
    @Override
    @CosiConstraint
    protected void updateLegalReadoutPatterns() {
        // No-op: the legal readout patterns are set in the constructor.
    }
    
}
