/*
 * Models a NIRISS SOSS time-series template that owns a subarray choice and three fixed exposure
 * specifications: a main CLEAR exposure, a locked one-group, one-integration short first exposure,
 * and an F277W exposure. A boolean property decides whether the extra two count. getExposures
 * returns only the main exposure when the flag is off. When it is on, getExposures adds F277W and,
 * for proposal cycles after cycle 2, puts the short exposure first. Cosi constraints tie the F277W
 * exposure's active state to that flag and allow only FULL when the acquisition target is NONE.
 * The subarray also selects the science aperture, and the class supplies visit-duration limits
 * through MaxVisitDurationOverride.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissSossTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Severity;

import java.util.List;
import java.util.Optional;

public class NirissSossTemplate extends NirissTargetAcqTemplate implements MaxVisitDurationOverride {

    /**
     * These are all the SOSS subarrays; updatedLegalSubarrays restores this list whenever the
     * acquisition target is not NONE.
     */
    public static final List<NirissInstrument.NirissSubarray> legalSubarrayValues = ImmutableList.of(
            NirissInstrument.NirissSubarray.SUBSTRIP256, NirissInstrument.NirissSubarray.SUBSTRIP96,
            NirissInstrument.NirissSubarray.SUB17STRIPE_SOSS, NirissInstrument.NirissSubarray.SUB60STRIPE_SOSS,
            NirissInstrument.NirissSubarray.SUB204STRIPE_SOSS, NirissInstrument.NirissSubarray.SUB680STRIPE_SOSS,
            NirissInstrument.NirissSubarray.FULL);

    static {
        FormFactory.registerFormBuilder(NirissSossTemplate.class, new NirissSossTemplateFormBuilder<>());
    }

    /**
     * This public label also serves as the name of the include flag's boolean property.
     */
    public static final String INCLUDE_SHORT_FIRST_EXPOSURE_AND_F277W_EXPOSURE = "Include Short First Exposure and F277W Exposure?";

    private final CosiConstrainedSelection<NirissInstrument.NirissSubarray> fSubarray = NirissTemplateFieldFactory.makeSubarrayField(this);
    private final NirissSossExposureSpecification fSossExposure;
    private final NirissSossExposureSpecification fShortFirstExposure;
    private final NirissSossExposureSpecification fF277WExposure;
    private final CosiBooleanField fIncludeF277WAndShortFirstExposure;

    /**
     * Create a new NIRISS SOSS Template with the given name.
     *
     * @param iName The name of the new Template.
     */
    public NirissSossTemplate(String iName) {
        super(iName);

        fSubarray.setLegalValues(legalSubarrayValues);
        fSubarray.setHelpInfo(JwstHelpInfo.NIRISS_SOSS_SUBARRAY);

        /** Set the default Subarray value. */
        fSubarray.set(NirissInstrument.NirissSubarray.SUBSTRIP256);
        // The default is set before the field is registered as a property.
        addProperty(fSubarray);

        // The three exposures are built once here and reused; getExposures and createSetupExposure
        // hand out these same instances.
        this.fSossExposure = new NirissSossExposureSpecification(this);
        // Only the short first exposure overrides this hook to return true; the main and F277W
        // exposures keep the inherited result.
        fShortFirstExposure = new NirissSossExposureSpecification(this) {

            protected boolean suppressNumGroupsNumIntsDiagnostic() {
                return true;
            }
        };
        fF277WExposure = new NirissSossExposureSpecification(this);

        fSossExposure.setFilter(NirissInstrument.NirissFilter.CLEAR);
        // Only the main exposure is added with true; the short and F277W children are added with
        // false.
        add(fSossExposure, true);

        fShortFirstExposure.setFilter(NirissInstrument.NirissFilter.CLEAR);
        add(fShortFirstExposure, false);
        fShortFirstExposure.numExps.setEditable(false);
        // The readout is fixed at NISRAPID, with 1 group and 1 integration, and those fields are
        // then made non-editable along with the exposure count.
        fShortFirstExposure.setReadoutPattern(NirissInstrument.NirissReadoutPattern.NISRAPID);
        fShortFirstExposure.setNumberOfGroups(1);
        fShortFirstExposure.setNumberOfIntegrations(1);
        fShortFirstExposure.readoutPatternField.setEditable(false);
        fShortFirstExposure.numberOfIntegrationsField.setEditable(false);
        fShortFirstExposure.numberOfGroupsField.setEditable(false);

        fF277WExposure.numExps.setEditable(false);
        fF277WExposure.setFilter(NirissInstrument.NirissFilter.F277W);
        add(fF277WExposure, false);

        // The flag defaults to false, so a new template yields only the main exposure.
        fIncludeF277WAndShortFirstExposure = new CosiBooleanField(this, INCLUDE_SHORT_FIRST_EXPOSURE_AND_F277W_EXPOSURE, false);
        addProperty(fIncludeF277WAndShortFirstExposure);

        // Acquisition modes are narrowed to the two SOSS modes.
        fAcqMode.setLegalValues(ImmutableList.of(NirissInstrument.NirissAcqMode.SOSSBRIGHT,
                NirissInstrument.NirissAcqMode.SOSSFAINT));

        fAcqFilter.setHelpInfo(JwstHelpInfo.NIRISS_SOSS_ACQ);
        fIncludeF277WAndShortFirstExposure.setHelpInfo(JwstHelpInfo.NIRISS_SOSS_INCLUDESHORT);
        getAcqExposure().readoutPatternField.setHelpInfo(JwstHelpInfo.NIRISS_SOSS_ACQ_TIME);

        // Initialization is completed last, after every field, child exposure and property is in
        // place.
        Cosi.completeInitialization(this, NirissSossTemplate.class);
    }

    @Override
    public NirissInstrument.NirissSubarray getAcqSubarray() {
        // Acquisition always uses SUBTASOSS, whatever science subarray is chosen.
        return NirissInstrument.NirissSubarray.SUBTASOSS;
    }

    public NirissSossExposureSpecification getMainExposure() {
        return fSossExposure;
    }

    public NirissSossExposureSpecification getF277WExposure() {
        return fF277WExposure;
    }

    public NirissSossExposureSpecification getShortFirstExposure() {
        return fShortFirstExposure;
    }

    @Override
    public List<NirissSossExposureSpecification> getExposures() {
        if (isF277WAndShortFirstExposureIncluded()) {
            // With the flag on and a cycle after 2, this gives [short, main, F277W]. With the flag
            // on and any other cycle or no cycle, it gives [main, F277W]. With the flag off, it
            // gives [main].
            return includeShortExposure() ? ImmutableList.of(fShortFirstExposure, fSossExposure, fF277WExposure) : ImmutableList.of(fSossExposure, fF277WExposure);
        } else {
            return ImmutableList.of(fSossExposure);
        }
    }

    @Override
    public NirissInstrument.NirissSubarray getSubarray() { return fSubarray.getValue(); }

    public String getSubarrayAsString(){ return fSubarray.getValueAsString(); }

    public void setSubarray(NirissInstrument.NirissSubarray iSub) { fSubarray.set(iSub); }

    public void setSubarrayFromString(String iSub) { fSubarray.setValueFromString(iSub); }

    public boolean isF277WAndShortFirstExposureIncluded() {
        return fIncludeF277WAndShortFirstExposure.get();
    }

    public void setIncudeF277WAndShortFirstExposure(boolean iIncludeF277WAndShortFirstExposure) {
        fIncludeF277WAndShortFirstExposure.set(iIncludeF277WAndShortFirstExposure);
    }

    public boolean includeShortExposure() {
        // Returns false when the document, its proposal information or its cycle is missing,
        // because each map on a null result yields an empty Optional. It returns true only for
        // cycles after cycle 2.
        return Optional.ofNullable(getTinaDocument())
                .map(JwstProposalSpecification::getProposalInformation)
                .map(JwstProposalInformation::getCycle)
                .map(c -> c.isAfter(JwstProposalInformation.Cycle.CYCLE_2))
                .orElse(false);
    }

    // MaxVisitDurationOverride

    @Override
    public double getMaxVisitDurationInSeconds() {
        // Time-series observations get the TSO limit and all others get the standard maximum visit
        // time, both read from PrdManager on each call.
        return isTimeSeriesObservation() ? PrdManager.getInstance().getCurrentTsoMaxVisitDuration()
                : PrdManager.getInstance().getCurrentMaxVisitTime();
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
    public boolean shouldSequenceVisits() {
        return true;
    }

    @Override
    public boolean shouldNonIntVisits() {
        return true;
    }

    @Override
    public boolean isSequenceVisitsRequired() {
        return true;
    }

    @Override
    public boolean isNonIntVisitsRequired() {
        return true;
    }

    // End of MaxVisitDurationOverride

    @Override
    public boolean requiresSetup() {
        // Setup is needed only if the superclass requires it and the short and F277W exposures are
        // not included.
        return super.requiresSetup() && !(isF277WAndShortFirstExposureIncluded());
    }

    @Override
    public JwstExposureSpecification createSetupExposure() {
        // Returns the existing short first exposure rather than a new one, so callers work on that
        // same child.
        return fShortFirstExposure;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing iPointing) {
        // The acquisition aperture is looked up by name and does not depend on the pointing
        // argument.
        return PrdManager.getInstance().getSiaf().getByName("NIS_SOSSTA");
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // With no subarray chosen, the default aperture is used.
        if (fSubarray.get() == null) {
            return ImmutableList.of(getDefaultAperture());
        }

        switch (fSubarray.get()) {
            case FULL:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NIS_SOSSFULL"));
            case SUBSTRIP256:
            // The four stripe subarrays share the SUBSTRIP256 aperture, while FULL and SUBSTRIP96
            // each map to their own.
            case SUB17STRIPE_SOSS:
            case SUB60STRIPE_SOSS:
            case SUB204STRIPE_SOSS:
            case SUB680STRIPE_SOSS:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NIS_SUBSTRIP256"));
            case SUBSTRIP96:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NIS_SUBSTRIP96"));
            default:
                return ImmutableList.of(getDefaultAperture());
        }
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    @CosiConstraint
    protected void updatedLegalSubarrays() {
        // An acquisition target of NONE leaves FULL as the only legal subarray; a null target
        // keeps the full list.
        if (getUserAcqTarget() != null && getUserAcqTarget() == PredefinedTarget.NONE) {
            fSubarray.setLegalValues(ImmutableList.of(NirissInstrument.NirissSubarray.FULL));
        } else {
            fSubarray.setLegalValues(legalSubarrayValues);
        }
    }

    @CosiConstraint
    protected void activateF277WExposure() {
        // The F277W exposure is active exactly when the include flag is set; the short first
        // exposure is not toggled here.
        getF277WExposure().setActive(isF277WAndShortFirstExposureIncluded());
    }
}
