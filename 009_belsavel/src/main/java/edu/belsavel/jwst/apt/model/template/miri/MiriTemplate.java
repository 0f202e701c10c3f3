package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import jakarta.annotation.Nonnull;

/**
 * Base for all MIRI templates. Overhead durations are read from the PRD once, at class load, and
 * shared by every instance.
 */
public abstract class MiriTemplate extends JwstTemplate<MiriInstrument> {

    static final PrdManager sPrd = PrdManager.getInstance();

    public static int SETTLING_DURATION = sPrd.getCurrentMiriReadoutSettlingDuration();
    // Time to compile (in OSS steps) prior to a science exposure. This does not include the compilation time
    // for target acquisitions, the two are computed indipendently
    public static final int OSS_MAIN_COMPILATION_TIME = sPrd.getMiriScienceCompilationDuration();
    static final int CCC_MOVE_TIME = sPrd.getMiriCccMoveDuration();
    static final int LAMP_ON_TIME = sPrd.getMiriLampOnDuration();
    static final int LAMP_OFF_TIME = sPrd.getMiriLampOffDuration();
    static final int EOV_LAMP_OFF_TIME = sPrd.getMiriEovLampOffDuration();
    static final int EOV_OSS_COMPILATION_DURATION = sPrd.getMiriEovCompilationDuration();

    protected final CosiConstrainedSelection<MiriInstrument.MiriDetector> detector;

    public MiriTemplate(String iName) {
        super(iName, MiriInstrument.getInstance());
        detector = MiriTemplateFieldFactory.makeDetectorField(this);
        Cosi.completeInitialization(this, MiriTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_MAIN_COMPILATION_TIME;
    }

    @Override
    public int getOssEovCompilationTime() {
        return EOV_OSS_COMPILATION_DURATION;
    }

    public MiriInstrument.MiriDetector getDetector() {
        return detector.get();
    }

    public void setDetector(MiriInstrument.MiriDetector iDetector) {
        detector.set(iDetector);
    }

    public String getDetectorAsString() {
        return detector.getValueAsString();
    }

    /**
     * Gets the subarray for the template.
     * Default is "Full".
     * Override for templates that support subarrays.
     */
    @Override
    public MiriInstrument.MiriSubarray getSubarray() {
        return MiriInstrument.MiriSubarray.FULL;
    }

    String getSubarrayAsString() {
        return getSubarray().toString();
    }

    /**
     * Gets the target acquisition subarray for the template.
     * Default is the same subarray as the science exposure.
     * Override for templates that support mixed subarrays.
     */
    public MiriInstrument.MiriSubarray getAcqSubarray() {
        return getSubarray();
    }

    /**
     * Checks if the template has mixed readout patterns, e.g. short and long wavelength
     * Default is false
     * Override for templates that support mixed readout patterns.
     */
    public boolean hasMixedReadoutPatterns() {
        return false;
    }

    /**
     * The contamination control cover move of the visit; none unless the template moves it.
     */
    public int computeCccOverhead() {
        return 0;
    }

    /**
     * The lamp switched on before the first exposure; none unless the template uses a lamp.
     */
    public int computeInitialLampOnOverhead() {
        return 0;
    }

    /**
     * The lamp switched on between the lamp-off and the lamp-on exposures.
     */
    int computeIntermediateLampOnOverhead() {
        return 0;
    }

    int computeLampOffOverhead() {
        return 0;
    }

    /**
     * The cover move and the lamp switching come on top of the visit overheads after the
     * acquisition.
     */
    @Override
    public int getVisitPostTargetAcqOverheads() {
        return super.getVisitPostTargetAcqOverheads() + computeCccOverhead() + computeInitialLampOnOverhead()
                + computeIntermediateLampOnOverhead() + computeLampOffOverhead();
    }

    @Override
    public final int getVisitEovOverheads() {
        // The end-of-visit overhead is only the lamp-off time. Subclasses cannot change it because
        // the method is final.
        return EOV_LAMP_OFF_TIME;
    }

    public final int getEovDetectorFullConfigDuration() {
        return sPrd.getMiriEovDetectorFullConfigDuration();
    }

    public boolean usesNonFullSubarray() {
        // True if the template subarray is not FULL, or if any multi-detector exposure uses a
        // non-FULL subarray on its short or long side. Other exposure types are judged only
        // through the template subarray.
        return (getSubarray() != MiriInstrument.MiriSubarray.FULL
                || getExposures().stream().filter(MiriMultiDetectorExposureSpecification.class::isInstance)
                .map(MiriMultiDetectorExposureSpecification.class::cast)
                .anyMatch(exp -> (exp.getSubarrayShort() != MiriInstrument.MiriSubarray.FULL ||
                        exp.getSubarrayLong() != MiriInstrument.MiriSubarray.FULL)));
    }

    @Override
    public Integer getNumberOfScas() {
        // A null detector yields 0 instead of throwing. MRS counts two SCAs and ALL counts three.
        if (getDetector() != null) {
            switch (getDetector()) {
                case IMAGER:
                case MRSLONG:
                case MRSSHORT:
                    return 1;
                case MRS:
                    return 2;
                case ALL:
                    return 3;
                default:
                    // A detector value with no case here fails at once rather than returning a
                    // wrong count.
                    throw new IllegalArgumentException("\"" + getDetector() + "\" is not a valid Detector value.");
            }
        } else {
            return 0;
        }
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        // MIRI lamps are in the ground focus position and the
        // one aperture that has a ground attitude position
        // is MIRIM_ILLUM. Use that as our default aperture.
        return PrdManager.getInstance().getSiaf().getByName("MIRIM_ILLUM");
    }

    @Override
    protected void configureSetupExposure(
            @Nonnull final JwstExposureSpecification iSetup,
            @Nonnull final JwstExposureSpecification iScience) {

        // The base configuration runs first; the filter and readout pattern copied from science
        // then override whatever it set.
        super.configureSetupExposure(iSetup, iScience);

        // Setup must have the same filter as science
        if ((iSetup instanceof MiriExposureSpecification<?>) &&
                (iScience instanceof MiriExposureSpecification<?>)) {
            MiriExposureSpecification<?> lMiriSetup = (MiriExposureSpecification<?>) iSetup;
            MiriExposureSpecification<?> lMiriScience = (MiriExposureSpecification<?>) iScience;
            lMiriSetup.setPrimaryFilter(lMiriScience.getPrimaryFilter());

            // Setup must have the same readout pattern as science
            lMiriSetup.setReadoutPattern(lMiriScience.getReadoutPattern());
        }
    }

    public boolean isExposureSubarrayAllowed(){
        // A null LAP manager means MRS subarray access is denied.
        return (getLapManager() != null && getLapManager().isAccessAllowed(edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate.class, "MRS Subarray"));
    }
}
