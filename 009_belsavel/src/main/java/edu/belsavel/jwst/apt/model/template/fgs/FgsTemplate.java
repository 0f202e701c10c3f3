/*
 * Base for FGS observing templates: ties the shared JWST template code to the FGS instrument and
 * holds a single detector selection whose legal values are every FGS detector. Its fixed answers
 * (full subarray, no dither specification, one SCA, no mosaic, no background-limited mode) apply
 * to every subclass that does not override them. The default aperture follows the chosen detector.
 * The static PRD lookups run once, when the class loads.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.FgsDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsDetector;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument.FgsSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

/**
 * 
 * This class acts as the template that all FGS observing modes are built on
 * 
 *
 */
public abstract class FgsTemplate extends JwstTemplate<FgsInstrument> {

    // ---------------------------------------------------------------------------------
    // Static Variables
    // ---------------------------------------------------------------------------------
    /**
     * Retrieve data from the PRD database
     */
    static final PrdManager sPrd = PrdManager.getInstance();
    /**
     * Both full-frame apertures are fetched by name once and shared, so getDefaultAperture only
     * picks between them.
     */
    protected static final SiafEntry FGS1_FULL = PrdManager.getInstance().getSiaf().getByName("FGS1_FULL");
    protected static final SiafEntry FGS2_FULL = PrdManager.getInstance().getSiaf().getByName("FGS2_FULL");

    /**
     * {@link FgsDetector}
     */
    final CosiConstrainedSelection<FgsDetector> detector = FgsTemplateFieldFactory.makeDetectorField(this);

    /**
     * The compilation time is read from the PRD once, at class load, and returned unchanged for
     * every FGS template.
     */
    public static final int OSS_IMAGE_COMPILATION_TIME = sPrd.getFgsScienceCompilationDuration();

    /**
     * Template Constructor
     * 
     * @param iName
     */
    public FgsTemplate(String iName) {
        // The template is bound to the shared FGS instrument before Cosi finishes initializing the
        // detector field declared above.
        super(iName, FgsInstrument.getInstance());
        Cosi.completeInitialization(this, FgsTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_IMAGE_COMPILATION_TIME;
    }

    @Override
    public FgsSubarray getSubarray() {
        return FgsSubarray.FULL;
    }

    @Override
    public FgsDitherSpecification getDither() {
        // No dither specification exists at this level, so callers get null.
        return null;
    }

    /**
     * FGS templates can have only one detector in any observation.
     */
    public FgsDetector getDetector() {
        return detector.get();
    }

    public String getDetectorAsString() {
        return detector.getValueAsString();
    }

    public void setDetector(FgsInstrument.FgsDetector iDetector) {
        detector.set(iDetector);
    }

    public void setDetectorFromString(String iDetector) {
        detector.setValueFromString(iDetector);
    }

    // Most FGS mode can't. Modes that can redefine this
    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    @Override
    public Integer getNumberOfScas() {
        return 1;
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        // GUIDER1 maps to FGS1_FULL; any other value, including an unset (null) detector, falls
        // through to FGS2_FULL.
        return getDetector() == FgsDetector.GUIDER1 ? FGS1_FULL : FGS2_FULL;
    }

    @Override
    public boolean isBackgroundLimitedAllowed() {
        return false;
    }
}
