/*
 * Defines the NIRCam time-series template. The constructor narrows and fixes its field choices:
 * subarray, module, acquisition filter and acquisition subarray. It adds one embedded time-series
 * exposure specification, sets the search-tree order, and finishes with Cosi initialization. Two
 * Cosi constraint methods keep the acquisition exposure's long filter equal to the chosen
 * acquisition filter and turn a FULL subarray into FULLP. Science apertures come from the chosen
 * subarray by name lookup in the PrdManager SIAF, while the acquisition aperture is one fixed
 * entry. The maximum visit duration comes from PrdManager and is reported at WARNING severity.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamTimeSeriesTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F335M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F405N_F444W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.SUB32TATS;
import static java.util.Arrays.asList;

public class NirCamTimeSeriesTemplate extends NirCamTargetAcqTemplate implements MaxVisitDurationOverride {
    static {
        // Runs once when the class is initialized, so the form builder is registered before any
        // instance can be created.
        FormFactory.registerFormBuilder(NirCamTimeSeriesTemplate.class, new NirCamTimeSeriesTemplateFormBuilder<>());
    }

    /**
     * FULL is not listed here; cosiConvertSubarray turns a FULL value into FULLP, and
     * getAperturesInternal maps both to the same aperture.
     */
    private static final List<NirCamSubarray> LEGAL_SUBARRAYS = List.of(
            NirCamSubarray.FULLP,
            NirCamSubarray.SUB400P,
            NirCamSubarray.SUB160P,
            NirCamSubarray.SUB64P
    );
    /**
     * The only legal module; the constructor also sets it as the value and makes the field
     * read-only.
     */
    private static final NirCamModule[] LEGAL_MODULES = {NirCamModule.B};
    /**
     * F335M is the default set in the constructor, and it stays editable among these two choices.
     */
    private static final List<NirCamFilter> LEGAL_ACQ_FILTERS = asList(F335M, F405N_F444W);

    private final NirCamTimeSeriesExposureSpecification fExposureSpecification;
    /**
     * The field initializer runs after the superclass constructor returns and before the
     * constructor body, so the body can already configure this field.
     */
    private final CosiConstrainedSelection<NirCamSubarray> fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);

    public NirCamTimeSeriesTemplate(String iName) {
        super(iName);

        fSubarray.setHelpInfo(JwstHelpInfo.NIRCAM_TS_SUBARRAY);

        // The single exposure held by this template; getExposures wraps only this instance.
        fExposureSpecification = new NirCamTimeSeriesExposureSpecification(this);
        fExposureSpecification.setEmbedded(true);
        fExposureSpecification.setHelpInfo(JwstHelpInfo.NIRCAM_TS_TIME);
        super.add(fExposureSpecification, true);

        // Set and limit the module and subarray choices
        fSubarray.setLegalValues(LEGAL_SUBARRAYS);

        fModule.setLegalValues(asList(LEGAL_MODULES));
        fModule.setHelpInfo(JwstHelpInfo.NIRCAM_TS_MODULE);
        // The module is fixed to B and locked, which is why getAperturesInternal uses only NRCB5
        // apertures.
        fModule.set(NirCamModule.B);
        fModule.setEditable(false);

        // Customize the target acquisition
        acqFilter.setLegalValues(LEGAL_ACQ_FILTERS);
        acqFilter.setRequired(true);
        acqFilter.set(F335M);
        acqFilter.setEditable(true);
        acqFilter.setHelpInfo(JwstHelpInfo.NIRCAM_TS_ACQ);

        // The acquisition subarray is fixed to SUB32TATS and locked; getAcqSubarray returns this
        // value.
        acqSubarray.set(SUB32TATS);
        acqSubarray.setEditable(false);

        tacqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRCAM_TS_ACQ_TIME);
        tacqExposure.setLongPupil(NirCamPupil.CLEAR);

        //Set search tree ordering
        setProperties(
                acqTargetChooser,
                acqFilter,
                acqSubarray,
                tacqExposure.readoutPatternField,
                tacqExposure.numberOfGroupsField,
                tacqExposure.numberOfIntegrationsField,
                fModule,
                fSubarray);

        // Placed last, after every field has its legal values, defaults and help.
        Cosi.completeInitialization(this, NirCamTimeSeriesTemplate.class);
    }

    @Override
    protected boolean isTaOptional() {
        // Acquisition may be switched off, which getAcqProperties reflects by shrinking to the
        // target chooser alone.
        return true;
    }

    @Override
    public List<TinaField> getAcqProperties() {
        // With an active acquisition exposure, the acquisition target, subarray, filter and
        // readout fields are shown; otherwise only the target chooser is shown.
        return getAcqExposure().isActive() ?
                ImmutableList.of(acqTargetChooser, acqSubarray, acqFilter, tacqExposure.readoutPatternField, tacqExposure.numberOfGroupsField, tacqExposure.numberOfIntegrationsField)
                : ImmutableList.of(acqTargetChooser);
    }

    /**
     * @return the NirCamtimeSeriesExposureSpecification members (only one)
     */
    public NirCamTimeSeriesExposureSpecification getExposureSpecification() {
        return fExposureSpecification;
    }

    /**
     * @return the Subarray
     */
    @Override
    public NirCamSubarray getSubarray() {
        // Can be null until a value is set; getAperturesInternal checks for that before switching
        // on it.
        return fSubarray.get();
    }

    public String getSubarrayAsString() {
        return fSubarray.getValueAsString();
    }

    public void setSubarray(NirCamSubarray iSubarray) {
        fSubarray.setValue(iSubarray);
    }

    public void setSubarrayFromString(String iSubarray) {
        fSubarray.setValueFromString(iSubarray);
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public List<NirCamTimeSeriesExposureSpecification> getExposures() {
        return ImmutableList.of(fExposureSpecification);
    }

    /**
     * @return a List of all the Apertures for this Template
     */
    @Override
    protected List<SiafEntry> getAperturesInternal() {

        // A switch on a null enum would throw, so a missing module or subarray falls back to the
        // default aperture.
        if (getModule() == null || fSubarray.get() == null) {
            return List.of(getDefaultAperture());
        }

        // Each legal subarray maps to one named entry, for example SUB160P gives "NRCB5_SUB160P";
        // FULL and FULLP share "NRCB5_FULLP".
        switch (fSubarray.get()) {
            case FULL:
            case FULLP:
                return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_FULLP"));
            case SUB400P:
                return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB400P"));
            case SUB160P:
                return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB160P"));
            case SUB64P:
                return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB64P"));
            default:
                return List.of(getDefaultAperture());
        }

    }

    @Override
    public NirCamSubarray getAcqSubarray() {
        return acqSubarray.get();
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing iFromPointing) {
        // Ignores the pointing argument and always returns the same named entry.
        return PrdManager.getInstance().getSiaf().getByName("NRCB5_TAPSIMG32");
    }

    @Override
    public double getMaxVisitDurationInSeconds() {
        // The limit, reason phrase and WARNING severity together make up the
        // MaxVisitDurationOverride answer for this template.
        return PrdManager.getInstance().getCurrentTsoMaxVisitDuration();
    }

    @Override
    public String getReasonForMaxDuration() {
        return "which is the limit for sustaining a single pointing";
    }

    @Override
    public Severity getSeverityForMaxDuration() {
        return Severity.WARNING;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
       return true;
    }

    @Override
    public NirCamExposureSpecification createSetupExposure() {
        // Builds a fresh specification on each call rather than returning fExposureSpecification.
        return new NirCamTimeSeriesExposureSpecification(this);
    }

    @CosiConstraint
    private void cosiSetAcqFilter() {
        // Keeps the acquisition exposure's long filter equal to whatever acquisition filter is
        // selected.
        tacqExposure.setLongFilter(getAcqFilter());
    }

    /**
     * Keeps the stored subarray within LEGAL_SUBARRAYS by comparing the field's string form with
     * the name FULL.
     */
    @CosiConstraint
    private void cosiConvertSubarray() {
        // A FULL subarray is replaced by FULLP
        if (FULL.name().equals(getSubarrayAsString())) {
            setSubarray(NirCamSubarray.FULLP);
        }
    }
}
