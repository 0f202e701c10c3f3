/*
 * Combines three child exposure specifications, one each for the Imager, MRS short and MRS long
 * detectors, into one MRS exposure and presents them to callers as a single object. Wavelength is
 * read from and written to the long child, while dither is read from and written to the Imager
 * child when the template's detector is ALL and to the long child otherwise. The constraint
 * methods copy dither and wavelength from those source children onto the others and raise
 * diagnostics when the two MRS detectors' groups, integrations or total exposure times do not
 * match. The class also computes the grating and filter move overheads and picks the sky apertures
 * from two static lookup tables that the constructor fills.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.dithers.MiriDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.MiriMrsDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MiriMrsExposureSpecification extends MiriMultiDetectorExposureSpecification<MiriMrsTemplate> implements MiriMrsExpSpec {

    /**
     * Static and shared by every instance; it maps each wavelength setting to its four IFU channel
     * apertures, in channel order 1 to 4, and is refilled with the same keys each time an instance
     * is constructed.
     */
    private static final EnumMap<MiriInstrument.MiriWavelength, List<SiafEntry>> fChannelSiafMap = new EnumMap<>(MiriInstrument.MiriWavelength.class);
    /**
     * Static table that maps each Imager subarray to a one-element aperture list;
     * getAperturesToDraw looks up the template's subarray here.
     */
    private static final EnumMap<MiriInstrument.MiriSubarray, List<SiafEntry>> fImagingSiafMap = new EnumMap<>(MiriInstrument.MiriSubarray.class);

    public MiriMrsExposureSpecification(MiriMrsTemplate iTemplate) {
        // The three children are built before the lookup tables are filled, and the Imager child
        // is the only one whose dither stays editable, so the user picks the dither there when the
        // detector is ALL.
        super(iTemplate, new MiriMrsChildExposureSpecification(iTemplate, MiriInstrument.MiriDetector.IMAGER),
                new MiriMrsChildExposureSpecification(iTemplate, MiriInstrument.MiriDetector.MRSSHORT),
                new MiriMrsChildExposureSpecification(iTemplate, MiriInstrument.MiriDetector.MRSLONG));
        // Each wavelength setting maps to a fixed grating letter: SHORT to the A apertures, MEDIUM
        // to B and LONG to C, across channels 1 to 4.
        fChannelSiafMap.put(MiriInstrument.MiriWavelength.SHORT, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1A"),
                PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL2A"),
                PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL3A"),
                PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL4A")));
        fChannelSiafMap.put(MiriInstrument.MiriWavelength.MEDIUM, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1B"),
                PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL2B"),
                PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL3B"),
                PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL4B")));
        fChannelSiafMap.put(MiriInstrument.MiriWavelength.LONG, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL1C"),
                PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL2C"),
                PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL3C"),
                PrdManager.getInstance().getSiaf().getByName("MIRIFU_CHANNEL4C")));
        fImagingSiafMap.put(MiriInstrument.MiriSubarray.FULL, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM")));
        fImagingSiafMap.put(MiriInstrument.MiriSubarray.BRIGHTSKY, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_BRIGHTSKY")));
        fImagingSiafMap.put(MiriInstrument.MiriSubarray.SUB256, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB256")));
        fImagingSiafMap.put(MiriInstrument.MiriSubarray.SUB128, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128")));
        fImagingSiafMap.put(MiriInstrument.MiriSubarray.SUB64, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64")));
        fImagingSiafMap.put(MiriInstrument.MiriSubarray.SUB64_IP, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB64_IP")));
        fImagingSiafMap.put(MiriInstrument.MiriSubarray.SUB128_IP, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_SUB128_IP")));

        fLongestExposure = fImagerExposure;

        ((MiriMrsChildExposureSpecification) (fImagerExposure)).setDitherEditable(true);
        ((MiriMrsChildExposureSpecification) (fMrsLongExposure)).setDitherEditable(false);
        ((MiriMrsChildExposureSpecification) (fMrsShortExposure)).setDitherEditable(false);

        // Called last, after all fields and the children's editable flags are set, so the
        // constraint methods below first run on a fully built object.
        Cosi.completeInitialization(this, MiriMrsExposureSpecification.class);
    }

    /**
     * The short child's wavelength is copied from the long child by syncWavelength, so the long
     * child is the single source for this value.
     */
    public MiriInstrument.MiriWavelength getWavelength() {
        return ((MiriMrsChildExposureSpecification) (fMrsLongExposure)).getWavelength();
    }

    public String getWavelengthAsString() {
        return ((MiriMrsChildExposureSpecification) (fMrsLongExposure)).getWavelengthAsString();
    }

    public void setWavelengthFromString(String iWavelength) {
        ((MiriMrsChildExposureSpecification) (fMrsLongExposure)).setWavelengthFromString(iWavelength);
    }

    /**
     * Both getWavelength1_4 and getWavelength2_3 return the same long-child wavelength, so a
     * comparison on one of them gives the same answer as a comparison on the other.
     */
    @Override
    public MiriInstrument.MiriWavelength getWavelength1_4() {
        return getWavelength();
    }

    @Override
    public MiriInstrument.MiriWavelength getWavelength2_3() {
        return getWavelength();
    }

    private MiriMultiDetectorChildExposureSpecification getLongExposure() {
        return fMrsLongExposure;
    }

    private MiriMultiDetectorChildExposureSpecification getShortExposure() {
        return fMrsShortExposure;
    }

    /**
     * Reads from the same child that syncDithers uses as its source: the Imager child when the
     * detector is ALL, otherwise the long child.
     */
    public String getDitherAsString() {
        return (MiriInstrument.MiriDetector.ALL == fTemplate.getDetector()
                ? ((MiriMrsChildExposureSpecification) (fImagerExposure)).getDitherAsString()
                : ((MiriMrsChildExposureSpecification) (fMrsLongExposure)).getDitherAsString());
    }

    /**
     * Writes to the child that syncDithers later copies from, so a dither set here reaches the
     * other children once the constraints run.
     */
    public void setDitherFromString(String iDither) {
        if (MiriInstrument.MiriDetector.ALL == fTemplate.getDetector()) {
            ((MiriMrsChildExposureSpecification) (fImagerExposure)).setDitherFromString(iDither);
        } else {
            ((MiriMrsChildExposureSpecification) (fMrsLongExposure)).setDitherFromString(iDither);
        }
    }

    /**
     * Returns null whenever the Imager child is inactive, even if a filter value is still held
     * there.
     */
    public String getFilterAsString() {
        String lFilterString;
        if (((MiriMrsChildExposureSpecification) (fImagerExposure)).isActive()) {
            lFilterString = ((MiriMrsChildExposureSpecification) (fImagerExposure)).getPrimaryFilterAsString();
        } else {
            lFilterString = null;
        }
        return lFilterString;
    }

    /**
     * Does nothing while the Imager child is inactive, so a filter string passed at that time is
     * dropped.
     */
    @Override
    public void setFilterFromString(String iFilter) {
        if (((MiriMrsChildExposureSpecification) (fImagerExposure)).isActive()) {
            ((MiriMrsChildExposureSpecification) (fImagerExposure)).setFilterFromString(iFilter);
        }
    }

    /**
     * Unlike setFilterFromString, this sets the filter on the Imager child whether or not that
     * child is active.
     */
    @Override
    public void setPrimaryFilter(MiriInstrument.MiriFilter iFilter) {
        fImagerExposure.setPrimaryFilter(iFilter);
    }

    @Override
    public MiriMrsDither getDither() {
        return (MiriInstrument.MiriDetector.ALL == fTemplate.getDetector()
                ? ((MiriMrsChildExposureSpecification) (fImagerExposure)).getDither()
                : ((MiriMrsChildExposureSpecification) (fMrsLongExposure)).getDither());
    }

    /**
     * Tells whether this exposure specification is similar to another for the purpose of setting up a background observation. Similarity
     * requires the same template class, subarray and wavelengths, and the same aperture unless either template has the Imager as primary
     * channel.
     *
     * @param iOtherExp
     * @return boolean - where true equals similar.
     */
    @Override
    public boolean isSimilarForBackground(JwstExposureSpecification iOtherExp) {

        // Only another MRS exposure specification can be similar. Any other type, and also null,
        // fails the instanceof test and gives false.
        if (iOtherExp instanceof MiriMrsExposureSpecification) {
            MiriMrsExposureSpecification lOtherExp = (MiriMrsExposureSpecification) iOtherExp;

            // The aperture comparison is skipped when either template has the Imager as its
            // primary channel. For example, two specs with equal subarray and wavelength but
            // different apertures are still similar if one template's primary channel is IMAGER.
            return Objects.equals(getTemplate().getClass(), lOtherExp.getTemplate().getClass())
                    && Objects.equals(getSubarray(), lOtherExp.getSubarray())
                    && Objects.equals(getWavelength1_4(), lOtherExp.getWavelength1_4())
                    && Objects.equals(getWavelength2_3(), lOtherExp.getWavelength2_3())
                    && (hasImagerPrimaryChannel(lOtherExp) || Objects.equals(getAperture(), lOtherExp.getAperture()));
        } else {
            return false;
        }
    }

    private boolean hasImagerPrimaryChannel(MiriMrsExposureSpecification iOtherExp) {
        MiriMrsTemplate lOtherTemplate = iOtherExp.getTemplate();
        MiriMrsTemplate lTemplate = getTemplate();
        return MiriInstrument.MiriChannel.IMAGER.equals(lTemplate.getPrimaryChannel())
                || MiriInstrument.MiriChannel.IMAGER.equals(lOtherTemplate.getPrimaryChannel());
    }

    /**
     * One grating move together with its diagnostic time; the overhead methods below count it
     * twice, once for each MRS detector's grating.
     */
    static int getGratingDurationWithDiag() {
        return GRATING_MOVE_TIME + GRATING_DIAG_TIME;
    }

    @Override
    public int getInitialMechMoveTime() {
        // With no earlier exposure, both gratings are charged the full move plus diagnostic time,
        // 2 × (GRATING_MOVE_TIME + GRATING_DIAG_TIME).
        int lMechOvhd = getGratingDurationWithDiag() * 2;
        // The filter move is passed null as the previous exposure because there is none at the
        // start.
        if (getTemplate().hasSimultaneousImaging()) {
            lMechOvhd += getFilterMoveDuration(null);
        }
        return lMechOvhd;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        int lMechOvhd = 0;
        // Any previous exposure that is not an acquisition is cast to this class, so in a sequence
        // it is expected to be another MRS exposure specification.
        if (iPrevExp.getExposureType() != JwstExposureSpecification.ExposureType.ACQUISITION
                && ((MiriMrsExposureSpecification) iPrevExp).getWavelength1_4() == getWavelength1_4()) {
            // When the grating setting is unchanged from the previous exposure, only the zero-move
            // time is charged, for each of the two gratings. An acquisition before this exposure
            // always takes the full-move branch.
            lMechOvhd += GRATING_ZERO_MOVE_TIME * 2;
        } else {
            lMechOvhd += getGratingDurationWithDiag() * 2;
        }
        if (getTemplate().hasSimultaneousImaging()) {
            lMechOvhd += super.getFilterMoveDuration(iPrevExp);
        }
        return lMechOvhd;
    }

    /**
     * Returns the readout patterns of the MRS long and short exposures.
     *
     * @return the list of readout patterns.
     */
    public List<MiriInstrument.MiriReadoutPattern> getReadoutPatterns() {
        // Always holds exactly two entries, the long detector's pattern first and the short
        // detector's second; either entry may be null if that child has no pattern set.
        ArrayList<MiriInstrument.MiriReadoutPattern> lList = new ArrayList<MiriInstrument.MiriReadoutPattern>();
        lList.add(fMrsLongExposure.getReadoutPattern());
        lList.add(fMrsShortExposure.getReadoutPattern());
        return lList;
    }

    @Override
    public boolean hasDithering() {
        // The ternary has the lowest precedence, so the condition is the whole && chain. The
        // template's own hasDithering result is returned only when a dither exists, it is not a
        // predefined MRS dither, and the template is present; in every other case the result is
        // false.
        return getDither() != null && !(getDither() instanceof MiriMrsDither.PredefinedMiriMrsDither) && getTemplate() != null ? getTemplate().hasDithering()
                : false;
    }

    /**
     * Returns the list of SIAF apertures to be drawn on the sky plane for this exposure spec.
     */
    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // The subarray is taken from the template, not from the Imager child.
        MiriInstrument.MiriSubarray lSubarray = getTemplate().getSubarray();
        MiriInstrument.MiriWavelength lWavelength = getWavelength();
        // Nothing is drawn until a wavelength is chosen, so an unset wavelength gives an empty
        // immutable list.
        if (lWavelength == null) {
            return ImmutableList.of();
        }

        // For example, MEDIUM with SUB128 and an active Imager gives five apertures: channels 1B
        // to 4B followed by MIRIM_SUB128.
        if (getImagerExposure() != null && getImagerExposure().isActive() && lSubarray != null) {
            return Collections.unmodifiableList(Stream.concat(fChannelSiafMap.get(lWavelength).stream(), fImagingSiafMap.get(lSubarray).stream())
                    .collect(Collectors.toList()));
        } else {
            // Returns the shared immutable list held in the static table directly, without copying
            // it.
            return fChannelSiafMap.get(lWavelength);
        }
    }

    @CosiConstraint
    private void checkExpTimeParameters() {
        // The error is attached to the long child's total exposure time field, and it is raised or
        // cleared on each constraint pass according to isDiagNeeded.
        DiagnosticManager.ensureDiagnostic(getLongExposure().totalExposureTimeField, "IntsGroupsCheck", this, Diagnostic.ERROR,
                "The product of the Groups/Int and Integrations/Exp must be the same for both Long and Short Detectors.",
                "MIRI MRS takes data in both the Long and Short detectors simultaneously.  Therefore, the "
                        + "Readout patterns and exposure times must be complementary.  This is achieved by "
                        + "requiring the product of the Groups/Int and the Integrations/Exp to be the same.",
                isDiagNeeded());
    }

    /**
     * Returns true if the product of groups and integrations differs between the short and long detectors, or if any of these values is
     * missing. Returns false when the long readout pattern uses slow reset reads (nReset2 > 0).
     */
    private boolean isDiagNeeded() {
        // with slow reset reads this check does not apply
        if (getReadoutPatternLong() != null && getReadoutPatternLong().getNumResets2() > 0) {
            // Slow reset reads exempt this check; restrictLongShortExpTimeDiff applies its 10%
            // time rule in that case instead.
            return false;
        }

        // Any missing count on either detector raises the error, so the error stays until all four
        // values are set.
        if (getNumberOfGroupsShort() == null || getNumberOfIntegrationsShort() == null || getNumberOfGroupsLong() == null
                || getNumberOfIntegrationsLong() == null) {
            return true;
        }
        // Example: short 10 groups × 2 integrations = 20 and long 5 × 4 = 20 raise no error, but
        // long 5 × 3 = 15 does.
        return getNumberOfGroupsShort().intValue() * getNumberOfIntegrationsShort().intValue()
                != getNumberOfGroupsLong().intValue() * getNumberOfIntegrationsLong().intValue();
    }

    @CosiConstraint
    private void restrictLongShortExpTimeDiff() {
        MiriInstrument.MiriReadoutPattern lMrsPattern = getReadoutPatternLong();
        // The two total times are sorted into longer and shorter so that the test below does not
        // depend on which detector has more time.
        double lShortExpTime = getShortExposure().getTotalExposureTime();
        double lLongExpTime = getLongExposure().getTotalExposureTime();
        // Example with slow reset reads: long 1000 and short 850 trigger the error because 850 <
        // 0.9 × 1000 = 900, while a short time of 950 would not.
        double lLongerExpTime = Math.max(lLongExpTime, lShortExpTime);
        double lShorterExpTime = Math.min(lLongExpTime, lShortExpTime);

        // An error is shown if slow reset reads are in use (nReset2 > 0) and the exposure time difference is more than 10%.
        boolean lExpTimeDiffGt10Percent = lMrsPattern != null && lMrsPattern.getNumResets2() > 0 && lShorterExpTime < 0.9 * lLongerExpTime;

        // The error shares its target field with the IntsGroupsCheck error but uses its own key,
        // so each one is raised and cleared on its own.
        DiagnosticManager.ensureDiagnostic(getLongExposure().totalExposureTimeField, "LongShortExpDiffCheck", this, Diagnostic.ERROR,
                "Total exposure time for MRS Long and Short detectors must differ by less than 10%",
                "MIRI MRS takes data in both the Long and Short detectors simultaneously.  Therefore, the "
                        + "Readout patterns and exposure times must be complementary.  This is achieved by "
                        + "requiring that the total exposure times for the two detectors differ by less than 10%.",
                lExpTimeDiffGt10Percent);
    }

    @CosiConstraint
    private void checkImagerFilter() {
        // The warning is attached to the Imager child rather than to this object, so it shows up
        // on the Imager exposure.
        DiagnosticManager.ensureDiagnostic(fImagerExposure, "Imager Filter Check", fImagerExposure, Diagnostic.WARNING,
                JwstDiagnosticText.MIRI_MRS_IMAGER_FILTER_WARNING.getText(), JwstDiagnosticText.MIRI_MRS_IMAGER_FILTER_WARNING.getExplanation(),
                isImagerDiagNeeded());
    }

    /**
     * Restricts the legal Imager filters to those that are not limited access or that the user is allowed to access.
     */
    @CosiConstraint(priority = 40)
    private void allowLapFilters() {
        // update the compatible Imager filter values based on if the user has authorization for each filter
        final LimitedAccessParametersManager lapManager = getLapManager();
        // A filter stays legal if it is not limited-access, if no access manager is present, or if
        // the manager allows this template's Filter value by name. With no manager, every filter
        // is offered.
        fImagerExposure.filter.setLegalValues(Arrays.stream(MiriInstrument.MiriFilter.values())
                .filter(filter -> (!filter.isLAP() || lapManager == null || lapManager.isAccessAllowed(MiriMrsTemplate.class, "Filter", filter.name())))
                .collect(Collectors.toList()));

    }

    /**
     * This method returns true if this diagnostic is needed.
     *
     * @return boolean Diagnostics is needed if this MRS template is using one of the Imager long filters and channel ALL or 1 or the
     *         "extended source" dither optimizer
     */
    public boolean isImagerDiagNeeded() {
        // Each null check below returns false, so a spec without a template, dither or Imager
        // child never shows the warning.
        MiriMrsChildExposureSpecification lImagerExposure = (MiriMrsChildExposureSpecification) (fImagerExposure);
        if (lImagerExposure == null) {
            return false;
        }

        if (getTemplate() == null || getDither() == null) {
            return false;
        }


        // The dither comes from getDither, so its optimization setting follows the same ALL or
        // long-child choice that the getters use.
        MiriInstrument.MiriChannel lChannel = getTemplate().getPrimaryChannel();
        MiriDitherSpecification.OptimizedFor lOptimizedFor = getDither().getOptimizedFor();
        MiriInstrument.MiriFilter lFilter = lImagerExposure.getPrimaryFilter();

        if (lChannel != null && lOptimizedFor != null) {
            // The warning needs a long Imager filter together with any one of these: primary
            // channel ALL, primary channel 1, or a dither optimized for extended sources. For
            // example, channel 2 with a point-source dither never warns.
            if ((lChannel.equals(MiriInstrument.MiriChannel.ALL) || lChannel.equals(MiriInstrument.MiriChannel.CHANNEL1)
                    || lOptimizedFor.equals(MiriDitherSpecification.OptimizedFor.EXTENDED_SOURCE)) && MiriInstrument.getLongFilters().contains(lFilter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronize {@code MrsLongExposure} and {@code MrsShortExposure} dithers with {@code fImagerExposure} dither if {@code fTemplate.getDetector()}
     * property is set to `ALL`. If it is not set to `ALL` {@code MrsShortExposure} dithers with {@code MrsLongExposure} dither.
     */
    @CosiConstraint(priority = 40)
    private void syncDithers() {
        // Runs at priority 40, the same priority as allowLapFilters and the child's enableFilter.
        // With detector ALL, the Imager's dither is copied onto both MRS children; a null source
        // dither leaves them as they are.
        if (MiriInstrument.MiriDetector.ALL == fTemplate.getDetector()) {
            MiriMrsDither lLongDither = ((MiriMrsChildExposureSpecification) (fImagerExposure)).getDither();
            if (lLongDither != null) {
                ((MiriMrsChildExposureSpecification) (fMrsLongExposure)).setDither(lLongDither);
                ((MiriMrsChildExposureSpecification) (fMrsShortExposure)).setDither(lLongDither);
            }
        } else {
            // With any other detector, only the short child follows the long child; the Imager
            // child's dither is left unchanged.
            MiriMrsDither lLongDither = ((MiriMrsChildExposureSpecification) (fMrsLongExposure)).getDither();
            if (lLongDither != null) {
                ((MiriMrsChildExposureSpecification) (fMrsShortExposure)).setDither(lLongDither);
            }
        }
    }

    /**
     * Synchronize {@code fMrsShortExposure} wavelength with {@code fMrsLongExposure}.
     */
    @CosiConstraint
    private void syncWavelength() {
        ((MiriMrsChildExposureSpecification) (fMrsShortExposure)).setWavelength(((MiriMrsChildExposureSpecification) (fMrsLongExposure)).getWavelength());
    }

}
