/*
 * Models a MIRI low-resolution spectroscopy observation template that is limited to the IMAGER
 * detector and five subarrays. It combines a science exposure, an optional verification exposure
 * and a dither, and forwards many of their accessors. The chosen subarray decides the science
 * aperture, the target-acquisition aperture, the slitless-prism acquisition pointings, and whether
 * mosaics and MT shadowing are allowed. When the verification flag is set, the verification
 * exposure is added to the exposure list, becomes the first expanded pointing, adds its duration
 * to the overheads and moves science exposure numbering up by one. A CoSI constraint keeps that
 * exposure's active state in step with the flag.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.VisitLevelExposureTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriLrsTemplateFormBuilder;
import edu.belsavel.jwst.apt.view.template.miri.MiriLrsVerificationExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.ArrayUtils;
import edu.belsavel.utilities.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class MiriLrsTemplate extends MiriTargetAcqTemplate implements MaxVisitDurationOverride, VisitLevelExposureTemplate {

    static {
        // Runs once when the class loads, so the form factory can build this template's editor
        // form before any instance is shown.
        FormFactory.registerFormBuilder(MiriLrsTemplate.class, new MiriLrsTemplateFormBuilder());
    }

    /**
     * The constructor also fixes the detector to this single value, so the detector field cannot
     * hold anything else.
     */
    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = new MiriInstrument.MiriDetector[]{MiriInstrument.MiriDetector.IMAGER};
    /**
     * getAperturesInternal and getAcqAperture switch over exactly these values; adding a subarray
     * here without a case there leaves it on the default aperture.
     */
    private static final MiriInstrument.MiriSubarray[] LEGAL_SUBARRAY = new MiriInstrument.MiriSubarray[]{
            MiriInstrument.MiriSubarray.FULL,
            MiriInstrument.MiriSubarray.SLITLESSPRISM,
            MiriInstrument.MiriSubarray.SLITLESSPRISM_IP,
            MiriInstrument.MiriSubarray.SLITLESSPRISM_IPS,
            MiriInstrument.MiriSubarray.SUBSLIT
    };

    /**
     * Define SiafEntry shortcut references.
     */
    public static final SiafEntry MIRIM_TASLITLESSPRISM = PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM");
    /**
     * These are resolved once, when the class loads, and are used as acquisition apertures by
     * getTargetAcqPointings; getAcqAperture looks up the same names again on each call.
     */
    public static final SiafEntry MIRIM_TASLITLESSPRISM_IP = PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM_IP");
    public static final SiafEntry MIRIM_TASLITLESSPRISM_IPS = PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM_IPS");

    /**
     * A field initializer, so it runs before the constructor body and hands the factory a template
     * that is not yet fully built.
     */
    private final CosiConstrainedSelection<MiriInstrument.MiriSubarray> subarray = MiriTemplateFieldFactory.makeSubarrayField(this);

    private final MiriLrsDither dither;
    protected final MiriLrsExposureSpecification exposure;
    /**
     * Backs isVerification, which the exposure lists, pointing expansion, overheads, order
     * numbering and the CoSI constraint all read.
     */
    private final CosiBooleanField fVerificationImageDesired;
    /**
     * Always constructed, even when no verification image is wanted; the flag alone decides
     * whether it is included or active.
     */
    private final MiriLrsVerificationExposure fVerification;

    public MiriLrsTemplate(String iName) {
        super(iName);
        this.subarray.setHelpInfo(JwstHelpInfo.MIRI_LRS_SUBARRAY);
        this.dither = new MiriLrsDither();
        this.exposure = new MiriLrsExposureSpecification(this);
        this.fVerificationImageDesired = MiriTemplateFieldFactory.makeVerificationImageField(this);
        this.fVerificationImageDesired.setHelpInfo(JwstHelpInfo.MIRI_LRS_VERIFICATION);
        this.fVerification = new MiriLrsVerificationExposure(this);

        detector.set(MiriInstrument.MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
        subarray.setLegalValues(Arrays.asList(LEGAL_SUBARRAY));

        // Appends to the inherited properties rather than replacing them, so the superclass fields
        // stay exposed next to the subarray and the verification flag.
        setProperties(ArrayUtils.addArrays(getProperties(), new TinaField[]{subarray, fVerificationImageDesired}));

        // Each child is added and marked embedded, so all three are edited as part of this
        // template.
        add(exposure, true);
        exposure.setEmbedded(true);

        add(fVerification, true);
        fVerification.setEmbedded(true);

        add(dither, true);
        dither.setEmbedded(true);

        // Uses acqTargetChooser and fAcqExposure from the superclass, so it must run after super
        // has built them.
        setupHelpTags();

        // Must stay last: CoSI initialization needs every field and child to exist before
        // constraints such as cosiConfigureVerificationExposure can run.
        Cosi.completeInitialization(this, MiriLrsTemplate.class);
    }

    @Override
    public List<MiriExposureSpecification<?>> getExposures() {
        // Returns only the science exposure; the verification exposure is added by getAllExposures
        // and only when it is requested.
        return ImmutableList.of(exposure);
    }

    public boolean isVerification() {
        return fVerificationImageDesired.get();
    }

    public String isVerificationAsString() {
        return fVerificationImageDesired.getValueAsString();
    }

    public void setVerificationFromString(String verificationDesired) {
        fVerificationImageDesired.setValueFromString(verificationDesired);
    }

    @Override
    public List<? extends JwstExposureSpecification> getAllExposures() {
        // Keeps the superclass exposures first and appends the verification exposure only when the
        // flag is set, so turning the flag off drops it from the list.
        final ImmutableList.Builder<JwstExposureSpecification> lBuilder = ImmutableList.builder();
        lBuilder.addAll(super.getAllExposures());
        if (this.isVerification()) {
            lBuilder.add(fVerification);
        }
        return lBuilder.build();
    }

    // forwarding methods
    public String getNumberOfExposuresAsString() { return this.exposure.getNumberOfExposuresAsString(); }
    public void setNumberOfExposuresFromString(String iNumExps) { this.exposure.setNumberOfExposuresFromString(iNumExps); }

    /**
     * Accessors named "Verification" go to the verification exposure; the other forwarding
     * accessors act on the science exposure.
     */
    public String getVerificationFilterAsString() { return this.fVerification.getPrimaryFilterAsString(); }
    public void setVerificationFilterFromString(String iFilter) { this.fVerification.setFilterFromString(iFilter); }

    public Integer getNumberOfGroups() { return this.exposure.getNumberOfGroups();}
    public void setNumberOfGroups(Integer iGroups) { this.exposure.setNumberOfGroups(iGroups);}
    public String getNumberOfGroupsAsString() { return this.exposure.getNumberOfGroupsAsString();}
    public void setNumberOfGroupsFromString(String iGroups) { this.exposure.setNumberOfGroupsFromString(iGroups);}
    public String getVerificationGroupsAsString() { return this.fVerification.getNumberOfGroupsAsString();}
    public void setVerificationGroupsFromString(String iGroups) { this.fVerification.setNumberOfGroupsFromString(iGroups);}

    public Integer getNumberOfIntegrations() { return this.exposure.getNumberOfIntegrations();}
    public String getNumberOfIntegrationsAsString() { return this.exposure.getNumberOfIntegrationsAsString();}
    public void setNumberOfIntegrations(Integer iInts) { this.exposure.setNumberOfIntegrations(iInts);}
    public void setNumberOfIntegrationsFromString(String iInts) { this.exposure.setNumberOfIntegrationsFromString(iInts);}
    public String getVerificationIntegrationsAsString() { return this.fVerification.getNumberOfIntegrationsAsString();}
    public void setVerificationIntegrationsFromString(String iInts) { this.fVerification.setNumberOfIntegrationsFromString(iInts);}

    public String getEtcId() { return this.exposure.getEtcId(); }
    public void setEtcId(String iEtcId) { this.exposure.setEtcId(iEtcId); }


    public MiriInstrument.MiriReadoutPattern getReadoutPattern() { return this.exposure.getReadoutPattern(); }
    public String getReadoutPatternAsString() { return this.exposure.getReadoutPatternAsString(); }
    public void setReadoutPattern(MiriInstrument.MiriReadoutPattern iRead) { this.exposure.setReadoutPattern(iRead); }
    public void setReadoutPatternFromString(String iRead) { this.exposure.setReadoutPatternFromString(iRead); }

    public String getVerificationReadoutPatternAsString() { return this.fVerification.getReadoutPatternAsString(); }
    public void setVerificationReadoutPatternFromString(String iRead) { this.fVerification.setReadoutPatternFromString(iRead); }

    /**
     * Returns the live science exposure, so changes made through it change this template.
     */
    public MiriLrsExposureSpecification getExposure() {
        return exposure;
    }


    @Override
    public double getMaxVisitDurationInSeconds() {
        // Time-series observations get the separate TSO visit limit; all other observations get
        // the general maximum visit time.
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

    /**
     * A null subarray counts as not slitless.
     */
    public boolean isSlitless() {
        return (getSubarray() != null) && (getSubarray().isSlitlessPrism());
    }

    @Override
    public MiriInstrument.MiriSubarray getSubarray() {
        return subarray.getValue();
    }

    public void setSubarray(MiriInstrument.MiriSubarray iSubarray) {
        subarray.set(iSubarray);
    }

    @Override
    public String getSubarrayAsString() {
        return subarray.getValueAsString();
    }

    public void setSubarrayFromString(String iSubarray) {
        subarray.setValueFromString(iSubarray);
    }

    @Override
    public boolean hasDithering() {
        // Both a null dither type and NONE count as no dithering.
        return ((getDither().getDitherType() != null) && (getDither().getDitherType() != MiriLrsDither.MiriLrsDitherType.NONE));
    }

    public MiriLrsDither getDither() {return this.dither;}
    public MiriLrsDither.MiriLrsDitherType getDitherType() { return this.dither.getDitherType(); }
    public String getDitherTypeAsString() { return this.dither.getDitherTypeAsString(); }
    public void setDitherType(MiriLrsDither.MiriLrsDitherType iType) { this.dither.setDitherType(iType); }
    public void setDitherTypeFromString(String iValue) {this.dither.setDitherTypeFromString(iValue);}

    /**
     * The step counts and offsets are stored on the dither object; these accessors only pass them
     * through.
     */
    public int getNumberOfSpectralSteps() {return this.dither.getNumberOfSpectralSteps();}
    public String getNumberOfSpectralStepsAsString() { return this.dither.getNumberOfSpectralStepsAsString();}
    public void setNumberOfSpectralSteps(int iNumSpectralSteps) { this.dither.setNumberOfSpectralSteps(iNumSpectralSteps);}
    public void setNumberOfSpectralStepsFromString(String iValue) { this.dither.setNumberOfSpectralStepsFromString(iValue);}

    public double getSpectralStepOffset() {return this.dither.getSpectralStepOffset();}
    public String getSpectralStepOffsetAsString() {return this.dither.getSpectralStepOffsetAsString();}
    public void setSpectralStepOffset(double iSpectralStepOffset) {this.dither.setSpectralStepOffset(iSpectralStepOffset);}
    public void setSpectralStepOffsetFromString(String iValue) {this.dither.setSpectralStepOffsetFromString(iValue);}

    public int getNumberOfSpatialSteps() {return this.dither.getNumberOfSpatialSteps();}
    public String getNumberOfSpatialStepsAsString() { return this.dither.getNumberOfSpatialStepsAsString();}
    public void setNumberOfSpatialSteps(int iNumSpatialSteps) { this.dither.setNumberOfSpatialSteps(iNumSpatialSteps);}
    public void setNumberOfSpatialStepsFromString(String iValue) { this.dither.setNumberOfSpatialStepsFromString(iValue);}

    public double getSpatialStepOffset() {return this.dither.getSpatialStepOffset();}
    public String getSpatialStepOffsetAsString() {return this.dither.getSpatialStepOffsetAsString();}
    public void setSpatialStepOffset(double iSpatialStepOffset) {this.dither.setSpatialStepOffset(iSpatialStepOffset);}
    public void setSpatialStepOffsetFromString(String iValue) {this.dither.setSpatialStepOffsetFromString(iValue);}

    /**
     * A null subarray is treated as able to take a mosaic; only slitless-prism subarrays rule it
     * out.
     */
    @Override
    public boolean canHaveMosaic() {
        /*
         * Mosaics and slitless prisms don't work together so we use that as our check
         */
        return ((getSubarray() == null) || (!getSubarray().isSlitlessPrism()));
    }

    @Override
    public boolean useCaseForBackgroundTargets() {
        // Always true, whatever the subarray or exposure settings.
        return true;
    }

    /**
     * Maps each subarray to its science aperture, for example FULL gives MIRIM_SLIT rather than a
     * full-frame aperture; null or any other value falls back to the default aperture.
     */
    @Override
    protected List<SiafEntry> getAperturesInternal() {
        if (subarray.get() == null) {
            return ImmutableList.of(getDefaultAperture());
        }
        switch (subarray.get()) {
            case FULL:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLIT"));
            case SLITLESSPRISM:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM"));
            case SLITLESSPRISM_IP:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IP"));
            case SLITLESSPRISM_IPS:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SLITLESSPRISM_IPS"));
            case SUBSLIT:
                return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUBSLIT"));
            default:
                return ImmutableList.of(getDefaultAperture());
        }
    }

    @Override
    public List<JwstPointing> getTargetAcqPointings(List<JwstPointing> iFromPointings) {
        // For a slitless-prism subarray with acquisition enabled and at least one pointing, this
        // builds two pointings: a TA-block pointing that uses the coronagraph template's TABLOCK,
        // then an implicit acquisition pointing on the matching TA aperture with no source
        // pointing. Any other case uses the superclass sequence.
        if (isSlitlessPrismTA() && !iFromPointings.isEmpty()) {
            switch (getSubarray()) {
                case SLITLESSPRISM:
                    return ImmutableList.of(
                            this.createTABlockPointing(MiriCoronTemplate.TABLOCK),
                            this.createAcqPointing(null, MIRIM_TASLITLESSPRISM, JwstPointing.PointingVisibility.IMPLICIT));
                case SLITLESSPRISM_IP:
                    return ImmutableList.of(
                            this.createTABlockPointing(MiriCoronTemplate.TABLOCK),
                            this.createAcqPointing(null, MIRIM_TASLITLESSPRISM_IP, JwstPointing.PointingVisibility.IMPLICIT));
                case SLITLESSPRISM_IPS:
                    return ImmutableList.of(
                            this.createTABlockPointing(MiriCoronTemplate.TABLOCK),
                            this.createAcqPointing(null, MIRIM_TASLITLESSPRISM_IPS, JwstPointing.PointingVisibility.IMPLICIT));
                default:
                    break;
            }
        }
        return super.getTargetAcqPointings(iFromPointings);
    }

    @Override
    public JwstPointing createAcqPointing(JwstPointing iFromPointing, SiafEntry iAcqAperture, Point2D.Double iAcqDitherOffset, JwstPointing.PointingVisibility iVisibility) {

        JwstExposureSpecification lExp = this.getAcqExposure();
        NumberedTarget lAcqTarget = this.getActualAcqTarget();
        final Point2D.Double lAcqBaseOffset;
        // Starts at zero, so the stored dither offset equals iAcqDitherOffset; for example (0.5,
        // -0.2) stays (0.5, -0.2). A null iAcqDitherOffset would throw when it is read.
        final Point2D.Double lDitherOffset = new Point2D.Double(0.0, 0.0);

        // With an acquisition filter and a subarray both set, the base offset is a boresight
        // correction between the TA aperture and the science exposure's aperture, computed for the
        // fixed F770W filter; otherwise the template's stored acquisition offset is used.
        if ((getAcqFilter() != null) && (getSubarray() != null)) {
            SiafEntry aperture = this.exposure.getAperture();

            lAcqBaseOffset = this.calculateBoresightCorrection(iAcqAperture, aperture, MiriInstrument.MiriFilter.F770W);
        } else {
            lAcqBaseOffset = this.getAcqOffset();
        }

        // The pointing breaks the visit at target level and is typed as target acquisition, which
        // keeps it apart from the science pointings.
        final JwstPointing lPointing = new JwstPointing(lExp, 0, 0, 0, 0, iAcqAperture, lAcqTarget,
                lAcqBaseOffset, new Point2D.Double(lDitherOffset.x + iAcqDitherOffset.x, lDitherOffset.y + iAcqDitherOffset.y),
                JwstPointing.VisitBreakingLevel.TARGET, JwstPointing.PointingType.TARGET_ACQUISITION, iVisibility);

        return lPointing;
    }

    @Override
    public boolean hasVisitLevelExposure() {
        // Follows the verification flag; getVisitLevelExposure below returns null when the flag is
        // off.
        return isVerification();
    }

    @Override
    public JwstExposureSpecification getVisitLevelExposure() {
        return getVerificationExposure().orElse(null);
    }

    @Override
    public List<JwstPointing> expandVisitPointings(List<JwstPointing> iPointings) {
        // With verification on, a copy of the first science pointing carrying the verification
        // exposure is placed before the superclass expansion. Its order number is 2 when a setup
        // exposure comes first, otherwise 1. An empty list skips verification completely.
        if (isVerification() && !iPointings.isEmpty()) {
            final JwstPointing lFirstScience = iPointings.get(0);
            final JwstPointing.BuilderFromPointing lBuilder = new JwstPointing.BuilderFromPointing(lFirstScience);

            return ImmutableList.<JwstPointing>builder()
                    .add(lBuilder
                            .exposure(fVerification)
                            .exposureOrderNumber(requiresSetup() ? 2 : 1)
                            .pointingVisibility(JwstPointing.PointingVisibility.EXPLICIT)
                            .build())
                    .addAll(super.expandVisitPointings(iPointings))
                    .build();
        }
        return super.expandVisitPointings(iPointings);
    }

    public Optional<MiriExposureSpecification> getVerificationExposure() {
        if (isVerification()) {
            return Optional.of(fVerification);
        }
        return Optional.empty();
    }

    @Override
    public int getVisitPostTargetAcqOverheads() {
        int lVisitOverheads = super.getVisitPostTargetAcqOverheads();

        // Adds the verification exposure's first-exposure duration to the superclass overhead, for
        // example 300 + 45 = 345; with verification off it adds 0.
        return lVisitOverheads + getVerificationExposure()
                .map(e -> (e.getFirstExposureDurationAsInteger().intValue()))
                .orElse(0);
    }

    @Override
    public int getInitialScienceExposureOrderNumber() {
        int lOrderNumber = super.getInitialScienceExposureOrderNumber();

        // Moves science numbering past the verification exposure that expandVisitPointings
        // inserts; for example a superclass value of 1 becomes 2.
        if (this.isVerification()) lOrderNumber++;

        return lOrderNumber;
    }

    /**
     * Determines if target acquisition is done for a slitless prism subarray.
     *
     * @return <code>true</code> if the subarray is slitless and target acquisition is enabled; <code>false</code> otherwise
     */
    private boolean isSlitlessPrismTA() {
        // All three conditions must hold; it is the gate for the slitless-prism branch in
        // getTargetAcqPointings.
        return (subarray.get() != null) && (subarray.get().isSlitlessPrism()) && this.hasTargetAcqEnabled();
    }

    @Override
    public SiafEntry getAcqAperture(JwstPointing iPointing) {
        // FULL and SUBSLIT share the MIRIM_TALRS acquisition aperture; each slitless-prism
        // subarray has its own, and null or other values give the default aperture.
        if (subarray.get() != null) {
            switch (subarray.get()) {
                case FULL:
                case SUBSLIT:
                    return PrdManager.getInstance().getSiaf().getByName("MIRIM_TALRS");
                case SLITLESSPRISM:
                    return PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM");
                case SLITLESSPRISM_IP:
                    return PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM_IP");
                case SLITLESSPRISM_IPS:
                    return PrdManager.getInstance().getSiaf().getByName("MIRIM_TASLITLESSPRISM_IPS");
                default:
                    break;
            }
        }
        return getDefaultAperture();
    }

    /**
     * Protected so subclasses can replace the help tags; it is called from this constructor after
     * the superclass fields exist.
     */
    protected void setupHelpTags() {
        acqTargetChooser.setHelpInfo(JwstHelpInfo.MIRI_LRS_ACQ);
        fAcqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.MIRI_LRS_ACQ_TIME);
    }

    @Override
    public boolean supportsMtShadow() {
        // Slitless subarrays rule out MT shadowing; a null subarray allows it.
        return !isSlitless();
    }

    @Override
    public JwstExposureSpecification createSetupExposure() {
        // Each call makes a new LRS exposure bound to this template, separate from the science
        // exposure field.
        return new MiriLrsExposureSpecification(this);
    }

    /**
     * The pointing-verification image exposure. It reuses the LRS exposure settings and adds its
     * own filter choice.
     */
    public static class MiriLrsVerificationExposure extends MiriLrsExposureSpecification {

        static {
            FormFactory.registerFormBuilder(MiriLrsVerificationExposure.class, new MiriLrsVerificationExposureFormBuilder());
        }

        /**
         * The filters the verification image may use; the constructor sets them as the filter's
         * legal values.
         */
        static final List<MiriInstrument.MiriFilter> LEGAL_VERIFICATION_FILTERS = List.of(
                MiriInstrument.MiriFilter.F560W, MiriInstrument.MiriFilter.F770W, MiriInstrument.MiriFilter.F1000W,
                MiriInstrument.MiriFilter.F1130W, MiriInstrument.MiriFilter.F1280W, MiriInstrument.MiriFilter.FND,
                MiriInstrument.MiriFilter.F1500W, MiriInstrument.MiriFilter.F1800W, MiriInstrument.MiriFilter.F2100W,
                MiriInstrument.MiriFilter.F2550W);

        /**
         * Package-private, so it is built only through the template that owns it; filter setup
         * happens before CoSI initialization completes.
         */
        MiriLrsVerificationExposure(MiriLrsTemplate iTemplate) {
            super(iTemplate);

            filter.setHelpInfo(JwstHelpInfo.MIRI_LRS_VERIFICATION);
            readoutPatternField.setHelpInfo(JwstHelpInfo.MIRI_LRS_VERIFICATION);

            /*
             * Add the filter property to those found in the generic MIRI exposure.
             */
            this.addProperty(filter);
            filter.setLegalValues(LEGAL_VERIFICATION_FILTERS);

            Cosi.completeInitialization(this, MiriLrsVerificationExposure.class);
        }

        @Override
        public JwstExposureSpecification.ExposureType getExposureType() {
            return JwstExposureSpecification.ExposureType.POINTING_VERIFICATION;
        }

        @Override
        public int getOssCompilationTime() {
            return MiriTemplate.OSS_MAIN_COMPILATION_TIME;
        }

        @Override
        public Integer getNumber() {
            // Always 1, whatever its position in the visit.
            return 1;
        }

        @Override
        public MiriLrsDither getDither() {
            // Returns null, so code that reaches the dither through an exposure must handle a
            // verification exposure having none.
            return null;
        }
    }

    /*
     * Activate the verification exposure only when a verification image is requested.
     */
    @CosiConstraint
    private void cosiConfigureVerificationExposure() {
        // Re-evaluated by CoSI whenever the flag changes, so the verification exposure is active
        // exactly when isVerification is true.
        fVerification.setActive(isVerification());
    }
}
