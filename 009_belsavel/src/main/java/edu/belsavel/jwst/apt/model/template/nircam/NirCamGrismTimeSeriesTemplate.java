/*
 * Models a NIRCam grism time-series observation on module A: one embedded science exposure, a
 * science subarray, a detector-output count, a short-wave channel mode, and the target-acquisition
 * settings inherited from the parent template. The constructor creates and configures the fields,
 * registers them as properties, and then completes Cosi initialization. The constraint method at
 * the end re-derives the legal subarrays, the acquisition subarray and the allowed output counts
 * from the short-wave channel mode. Science apertures come from the subarray and the exposure's
 * long pupil filter. Acquisition and destination apertures come from the channel mode and the
 * filters. Visit pointings are offset toward the destination aperture, and visit length is capped
 * through MaxVisitDurationOverride.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamGrismTimeSeriesTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NirCamGrismTimeSeriesTemplate extends NirCamTargetAcqTemplate implements MaxVisitDurationOverride {

    //----------------------------------------------------------------------------
    // Class Fields
    //----------------------------------------------------------------------------

    static {
        // Runs once when the class loads, so the form builder is registered before any instance of
        // this template is shown in a form.
        FormFactory.registerFormBuilder(NirCamGrismTimeSeriesTemplate.class, new NirCamGrismTimeSeriesTemplateFormBuilder());
    }

    /**
     * Module A is the only choice, and the constructor also locks the module field to A and makes
     * it non-editable.
     */
    private static final NirCamModule[] LEGAL_MODULES = {NirCamModule.A};
    /**
     * Subarrays allowed when the short-wave channel is in imaging mode; the constructor uses them
     * as the starting legal set, and the constraint restores them whenever that mode is selected.
     */
    static final NirCamSubarray[] LEGAL_IMAGING_SUBARRAYS = new NirCamSubarray[] {
            NirCamSubarray.FULL,
            NirCamSubarray.SUBGRISM256,
            NirCamSubarray.SUBGRISM128,
            NirCamSubarray.SUBGRISM64
    };
    /**
     * Subarrays allowed only when the short-wave channel is in grism mode; the constraint swaps
     * these in for the imaging set.
     */
    static final List<NirCamSubarray> LEGAL_GRISM_SUBARRAYS = List.of(
            NirCamSubarray.SUB41STRIPE1_DHS,
            NirCamSubarray.SUB82STRIPE2_DHS,
            NirCamSubarray.SUB164STRIPE4_DHS,
            NirCamSubarray.SUB260STRIPE4_DHS
    );
    /**
     * Acquisition filter choices; getAcqAperture treats F335M specially and maps any other filter
     * to the F405N aperture.
     */
    private static final List<NirCamFilter> LEGAL_ACQ_FILTERS = Arrays.asList(NirCamFilter.F335M, NirCamFilter.F405N_F444W);
    /**
     * Captured once at class load and used for every named-aperture lookup; some other methods
     * call PrdManager.getInstance() directly instead.
     */
    private static PrdManager PRD = PrdManager.getInstance();

    //----------------------------------------------------------------------------
    // Instance Fields
    //----------------------------------------------------------------------------

    private final CosiConstrainedSelection<NirCamSubarray> fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);
    /**
     * The only science exposure; getExposures wraps it in a one-element list, and the aperture and
     * pointing logic read its long pupil filter.
     */
    private final NirCamGrismTimeSeriesExposureSpecification fExposureSpecification;
    private final CosiConstrainedSelection<Integer> fNoutputs;
    private final CosiConstrainedSelection<ShortWaveChannelMode> fSwChannelMode;

    //----------------------------------------------------------------------------
    // Constructors
    //----------------------------------------------------------------------------

    public NirCamGrismTimeSeriesTemplate(String iName) {
        // Must run first, because the inherited fields configured below (fModule, acqFilter,
        // acqSubarray, tacqExposure) belong to the parent.
        super(iName);

        // Starts with the imaging subarrays; shortwaveChannelModeConstraints replaces this list
        // when the channel mode changes.
        fSubarray.setLegalValues(Arrays.asList(LEGAL_IMAGING_SUBARRAYS));
        fSubarray.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_SUBARRAY);

        fExposureSpecification = new NirCamGrismTimeSeriesExposureSpecification(this);
        fExposureSpecification.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_TIME);
        fExposureSpecification.setEmbedded(true);

        fNoutputs = NirCamTemplateFieldFactory.makeNoutputsField(this);
        // The default output count comes from PRD data rather than a literal, so it follows
        // whatever the PRD defines for full-frame readout.
        fNoutputs.set(PrdManager.getInstance().getNirCamFullDefaultOutputs());
        fNoutputs.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_NUM_OUT);
        fSwChannelMode = NirCamTemplateFieldFactory.makeShortWaveChannelModeField(this);

        // Adds the exposure as a child of this template; it was marked embedded just above.
        add(fExposureSpecification, true);

        fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
        fModule.set(NirCamModule.A);
        fModule.setEditable(false);
        fModule.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_MODULE);

        fSwChannelMode.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_CHANNEL);

        // Acquisition Settings
        acqFilter.setLegalValues(LEGAL_ACQ_FILTERS);
        acqFilter.setRequired(true);
        acqFilter.set(NirCamFilter.F335M);
        acqFilter.setEditable(true);
        acqFilter.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_ACQ);
        // The acquisition subarray is not user-editable because shortwaveChannelModeConstraints
        // sets it from the channel mode.
        acqSubarray.setEditable(false);
        tacqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_ACQ_TIME);

        // The order here is the order in which the properties are registered.
        setProperties(acqTargetChooser, acqFilter, acqSubarray, tacqExposure.readoutPatternField,
                tacqExposure.numberOfGroupsField, tacqExposure.numberOfIntegrationsField,
                fSubarray, fNoutputs, fSwChannelMode);

        // Called only after every field is assigned and configured, because the constraint method
        // below reads fSwChannelMode and writes fSubarray, fNoutputs and acqSubarray.
        Cosi.completeInitialization(this, NirCamGrismTimeSeriesTemplate.class);
    }

    @Override
    protected boolean isTaOptional() {
        // Target acquisition is optional for this template, and getAcqProperties and
        // computeSubarrayConfigOverhead both react to whether it is active.
        return true;
    }

    @Override
    public List<TinaField> getAcqProperties() {
        // With the acquisition exposure inactive, only the target chooser is exposed; the filter,
        // subarray and readout fields appear only once acquisition is active.
        return this.getAcqExposure().isActive()
                ? ImmutableList.of(acqTargetChooser, acqSubarray, acqFilter,
                        tacqExposure.readoutPatternField, tacqExposure.numberOfGroupsField,
                        tacqExposure.numberOfIntegrationsField)
                : ImmutableList.of(acqTargetChooser);
    }

    //----------------------------------------------------------------------------
    // Immediate Child & Property Accessors
    //----------------------------------------------------------------------------

    public NirCamGrismTimeSeriesExposureSpecification getExposureSpecification() {
        return fExposureSpecification;
    }

    @Override
    public NirCamSubarray getSubarray() {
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
    public Integer getNumberOfDetectorOutputs() {
        // Returns the same value as getNoutputs; this is the overridden accessor that
        // computeSubarrayConfigOverhead reads.
        return fNoutputs.get();
    }

    public Integer getNoutputs() {
        return fNoutputs.get();
    }

    public String getNoutputsAsString() {
        return fNoutputs.getValueAsString();
    }

    public void setNoutputs(Integer iNoutputs) {
        fNoutputs.setValue(iNoutputs);
    }

    public void setNoutputsFromString(String iNoutputs) {
        fNoutputs.setValueFromString(iNoutputs);
    }

    public ShortWaveChannelMode getShortwaveChannelMode() {
        return fSwChannelMode.get();
    }

    public String getShortWaveChannelModeAsString() {
        return fSwChannelMode.getValueAsString();
    }

    public void setShortWaveChannelModeFromString(String iSwMode) {
        fSwChannelMode.setValueFromString(iSwMode);
    }

    @Override
    public List<JwstPointing> expandVisitPointings(List<JwstPointing> iSciencePointings) {

        // Offset each science pointing to the target acquisition destination aperture.
        List<JwstPointing> lOffsetPointings = new ArrayList<>();
        // A pointing is kept only if it has an aperture, the exposure has a long pupil filter, and
        // a destination aperture is found, so the result can be shorter than the input or even
        // empty.
        iSciencePointings.forEach(lSciencePointing -> {
            JwstPointing.BuilderFromPointing lBuilder = new JwstPointing.BuilderFromPointing(lSciencePointing);
            SiafEntry lScienceAperture = lSciencePointing.getAperture();
            NirCamPupilFilter lPupilFilter = this.getExposureSpecification().getLongPupilFilter();
            if (lScienceAperture != null && lPupilFilter != null) {
                // Throws IllegalArgumentException for a long pupil filter that is not one of the
                // four GRISMR values.
                SiafEntry lDestinationAperture = getAcqDestinationAperture(lPupilFilter);
                if (lDestinationAperture != null) {
                    // The destination aperture's reference V2/V3 point is converted into the
                    // science aperture's ideal frame, and that offset becomes the pointing's base
                    // offset delta.
                    Point2D.Double lOffset = lScienceAperture.vToIdlPrecise(new Coords(lDestinationAperture.V2Ref,lDestinationAperture.V3Ref));
                    lOffsetPointings.add(lBuilder.aperture(lScienceAperture).baseOffsetDelta(lOffset).build());
                }
            }
        });
        // Returns an immutable copy of the collected offset pointings.
        return ImmutableList.<JwstPointing>builder()
                .addAll(lOffsetPointings).build();
    }

    @Override
    public int computeSubarrayConfigOverhead() {
        // Only the case of full frame, one output and no target acquisition uses the base
        // configuration duration; every other combination defers to the parent's calculation.
        if (!hasTargetAcqEnabled() &&
                this.getSubarray() == NirCamSubarray.FULL &&
                this.getNumberOfDetectorOutputs() == 1) {
            return BASE_SUBARRAY_CONFIG_DUR;
        }
        return super.computeSubarrayConfigOverhead();
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public List<NirCamGrismTimeSeriesExposureSpecification> getExposures() {
        return ImmutableList.<NirCamGrismTimeSeriesExposureSpecification>of(fExposureSpecification);
    }

    @Override
    public Integer getNumberOfScas() {
        // A FULL subarray reports three SCAs, and any other subarray, or no subarray, defers to
        // the parent.
        if (getSubarray() != null && getSubarray() == NirCamSubarray.FULL) {
            return 3;
        }
        return super.getNumberOfScas();
    }

    @Override
    protected List<SiafEntry> getAperturesInternal() {
        // If the exposure, its long pupil filter or the subarray is still unset, the default
        // aperture is returned instead of throwing.
        if (getExposureSpecification() == null || getExposureSpecification().getLongPupilFilter() == null || getSubarray() == null) {
            // If these values aren't set yet, just use the default aperture, it will be the best we
            // can do.
            return List.of(getDefaultAperture());
        }

        NirCamPupilFilter lPupilFilter = this.getExposureSpecification().getLongPupilFilter();
        NirCamSubarray lSubarray = getSubarray();
        // Picks one named aperture from the subarray and the long pupil filter. For example,
        // SUBGRISM128 with GRISMR_F444W gives NRCA5_GRISM128_F444W. Any pupil filter other than
        // the four GRISMR values throws IllegalArgumentException.
        return switch (lSubarray) {
            case FULL -> switch (lPupilFilter) {
                case GRISMR_F322W2 -> List.of(PRD.getNamedAperture("NRCA5_GRISM_F322W2"));
                case GRISMR_F277W -> List.of(PRD.getNamedAperture("NRCA5_GRISM_F277W"));
                case GRISMR_F356W -> List.of(PRD.getNamedAperture("NRCA5_GRISM_F356W"));
                case GRISMR_F444W -> List.of(PRD.getNamedAperture("NRCA5_GRISM_F444W"));
                default -> throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", lPupilFilter));
            };
            case SUBGRISM128 -> switch (lPupilFilter) {
                case GRISMR_F322W2 -> List.of(PRD.getNamedAperture("NRCA5_GRISM128_F322W2"));
                case GRISMR_F277W -> List.of(PRD.getNamedAperture("NRCA5_GRISM128_F277W"));
                case GRISMR_F356W -> List.of(PRD.getNamedAperture("NRCA5_GRISM128_F356W"));
                case GRISMR_F444W -> List.of(PRD.getNamedAperture("NRCA5_GRISM128_F444W"));
                default -> throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", lPupilFilter));
            };
            case SUBGRISM64 -> switch (lPupilFilter) {
                case GRISMR_F322W2 -> List.of(PRD.getNamedAperture("NRCA5_GRISM64_F322W2"));
                case GRISMR_F277W -> List.of(PRD.getNamedAperture("NRCA5_GRISM64_F277W"));
                case GRISMR_F356W -> List.of(PRD.getNamedAperture("NRCA5_GRISM64_F356W"));
                case GRISMR_F444W -> List.of(PRD.getNamedAperture("NRCA5_GRISM64_F444W"));
                default -> throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", lPupilFilter));
            };
            case SUBGRISM256 -> switch (lPupilFilter) {
                case GRISMR_F322W2 -> List.of(PRD.getNamedAperture("NRCA5_GRISM256_F322W2"));
                case GRISMR_F277W -> List.of(PRD.getNamedAperture("NRCA5_GRISM256_F277W"));
                case GRISMR_F356W -> List.of(PRD.getNamedAperture("NRCA5_GRISM256_F356W"));
                case GRISMR_F444W -> List.of(PRD.getNamedAperture("NRCA5_GRISM256_F444W"));
                default -> throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", lPupilFilter));
            };
            case SUB41STRIPE1_DHS -> switch (lPupilFilter) {
                // The stripe subarrays have only two apertures: F277W and F356W share the F322W2
                // aperture, and only F444W gets its own.
                case GRISMR_F322W2, GRISMR_F277W, GRISMR_F356W -> List.of(PRD.getNamedAperture("NRCA5_41STRIPE1_DHS_F322W2"));
                case GRISMR_F444W -> List.of(PRD.getNamedAperture("NRCA5_41STRIPE1_DHS_F444W"));
                default -> throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", lPupilFilter));
            };
            case SUB82STRIPE2_DHS -> switch (lPupilFilter) {
                case GRISMR_F322W2, GRISMR_F277W, GRISMR_F356W -> List.of(PRD.getNamedAperture("NRCA5_82STRIPE2_DHS_F322W2"));
                case GRISMR_F444W -> List.of(PRD.getNamedAperture("NRCA5_82STRIPE2_DHS_F444W"));
                default -> throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", lPupilFilter));
            };
            case SUB164STRIPE4_DHS -> switch (lPupilFilter) {
                case GRISMR_F322W2, GRISMR_F277W, GRISMR_F356W -> List.of(PRD.getNamedAperture("NRCA5_164STRIPE4_DHS_F322W2"));
                case GRISMR_F444W -> List.of(PRD.getNamedAperture("NRCA5_164STRIPE4_DHS_F444W"));
                default -> throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", lPupilFilter));
            };
            case SUB260STRIPE4_DHS -> switch (lPupilFilter) {
                case GRISMR_F322W2, GRISMR_F277W, GRISMR_F356W -> List.of(PRD.getNamedAperture("NRCA5_260STRIPE4_DHS_F322W2"));
                case GRISMR_F444W -> List.of(PRD.getNamedAperture("NRCA5_260STRIPE4_DHS_F444W"));
                default -> throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", lPupilFilter));
            };
            // Any subarray outside the eight listed here, such as an acquisition subarray, throws
            // IllegalArgumentException rather than falling back to a default.
            default -> throw new IllegalArgumentException(makeIllegalArgumentString("subarray", lSubarray));
        };
    }

    private String makeIllegalArgumentString(String iType, Object iIllegalValue) {
        // For example, ("subarray", FULL) yields "The subarray value FULL is illegal and has no
        // valid aperture mapping."
        return String.format("The %s value %s is illegal and has no valid aperture mapping.", iType, iIllegalValue);
    }

    @Override
    public NirCamSubarray getAcqSubarray() {
        // The cast assumes acqSubarray only holds NirCamSubarray values, which holds for the two
        // values the constraint method sets.
        return (NirCamSubarray) acqSubarray.get();
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing iFromPointing) {
        // In grism channel mode the acquisition aperture depends on the filter: F335M gives
        // NRCA5_TADHSTS32, and any other filter gives NRCA5_TADHSTS32_F405N. In imaging mode it is
        // always NRCA5_TAGRISMTS32.
        if (this.getShortwaveChannelMode() == ShortWaveChannelMode.GTS_SW_GRISM) {
            if (getAcqFilter() == NirCamFilter.F335M) {
                return PRD.getNamedAperture("NRCA5_TADHSTS32");
            }
            return PRD.getNamedAperture("NRCA5_TADHSTS32_F405N");
        }
        return PRD.getNamedAperture("NRCA5_TAGRISMTS32");
    }

    /**
     * Get target acquisition destination apertures.
     */
    private SiafEntry getAcqDestinationAperture(NirCamPupilFilter iPupilFilter) {
        // The result depends on both the long pupil filter and the channel mode. For example,
        // GRISMR_F277W in grism mode maps to NRCA5_TADHSTS_SCI_F322W2, while GRISMR_F444W in
        // imaging mode maps to NRCA5_TAGRISMTS_SCI_F444W.
        return switch (iPupilFilter) {
            case GRISMR_F322W2, GRISMR_F277W, GRISMR_F356W -> this.getShortwaveChannelMode() == ShortWaveChannelMode.GTS_SW_GRISM
                    ? PRD.getNamedAperture("NRCA5_TADHSTS_SCI_F322W2")
                    : PRD.getNamedAperture("NRCA5_TAGRISMTS_SCI_F322W2");
            case GRISMR_F444W -> this.getShortwaveChannelMode() == ShortWaveChannelMode.GTS_SW_GRISM
                    ? PRD.getNamedAperture("NRCA5_TADHSTS_SCI_F444W")
                    : PRD.getNamedAperture("NRCA5_TAGRISMTS_SCI_F444W");
            default -> throw new IllegalArgumentException("The filter value: " + iPupilFilter + " is illegal and has no valid aperture mapping.");
        };
    }

    //----------------------------------------------------------------------------
    // MaxVisitDurationOverride Methods
    //----------------------------------------------------------------------------

    @Override
    public double getMaxVisitDurationInSeconds() {
        // Read from the PRD on each call rather than cached, so it follows the current time-series
        // limit.
        return PrdManager.getInstance().getCurrentTsoMaxVisitDuration();
    }

    @Override
    public String getReasonForMaxDuration() {
        // A phrase fragment rather than a full sentence, giving the reason for the duration limit.
        return "which is the limit for sustaining a single pointing";
    }

    @Override
    public Severity getSeverityForMaxDuration() {
        // Going over the limit is reported as a warning, not an error.
        return Severity.WARNING;
    }

    @Override
    public boolean isNoParallelAttachmentsSrRequired() {
        return true;
    }

    @Override
    public NirCamExposureSpecification createSetupExposure() {
        // The setup exposure has the same type as the science exposure, so the instanceof checks
        // in configureSetupExposure succeed for setups created here.
        return new NirCamGrismTimeSeriesExposureSpecification(this);
    }

    @Override
    protected void configureSetupExposure(@Nonnull JwstExposureSpecification iSetup, @Nonnull JwstExposureSpecification iScience) {
        // The parent's configuration runs first; the pupil filters are copied afterwards.
        super.configureSetupExposure(iSetup, iScience);

        // Both pupil filters are copied only when both exposures are grism time-series
        // specifications; otherwise only the parent's configuration applies.
        if (iSetup instanceof NirCamGrismTimeSeriesExposureSpecification lNirCamSetup
                && iScience instanceof NirCamGrismTimeSeriesExposureSpecification lNirCamScience) {
            lNirCamSetup.setShortPupilFilter(lNirCamScience.getShortPupilFilter());
            lNirCamSetup.setLongPupilFilter(lNirCamScience.getLongPupilFilter());
        }
    }

    //----------------------------------------------------------------------------
    // Constraints
    //----------------------------------------------------------------------------

    @CosiConstraint
    private void shortwaveChannelModeConstraints() {
        // Grism mode limits the subarray to the four DHS stripes, sets the acquisition subarray to
        // SUB32TA_DHS and allows only 4 outputs. Imaging mode restores the imaging subarrays, sets
        // SUB32TATSGRISM and allows 1 or 4 outputs.
        if (this.getShortwaveChannelMode() == ShortWaveChannelMode.GTS_SW_GRISM) {
            fSubarray.setLegalValues(LEGAL_GRISM_SUBARRAYS);
            acqSubarray.set(NirCamSubarray.SUB32TA_DHS);
            fNoutputs.setLegalValues(List.of(4));
        } else {
            fSubarray.setLegalValues(List.of(LEGAL_IMAGING_SUBARRAYS));
            acqSubarray.set(NirCamSubarray.SUB32TATSGRISM);
            fNoutputs.setLegalValues(List.of(1,4));
        }
    }

    //----------------------------------------------------------------------------
    // Inner Classes
    //----------------------------------------------------------------------------

    /**
     * The short wavelength channel mode.
     */
    public enum ShortWaveChannelMode {
        /**
         * toString returns the short label, such as "IMAGING", rather than the constant name.
         */
        GTS_SW_IMAGING("IMAGING"),
        GTS_SW_GRISM("GRISM");

        private final String fName;

        ShortWaveChannelMode(String iName) {
            fName = iName;
        }

        @Override
        public String toString() {
            return this.fName;
        }
    }

}
