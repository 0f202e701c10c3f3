/*
 * Base class for NIRISS templates: it binds each template to the NIRISS instrument singleton and
 * answers timing, aperture and detector questions from PRD values read once at class load.
 * NirissTargetAcqTemplate reuses the package-visible sPrd for its own durations.
 * configureSetupExposure copies the readout pattern and primary filter from a science exposure
 * into its setup exposure when both are NIRISS exposures.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.prd.SusceptibilityRegions;
import edu.belsavel.util.siaf.SiafEntry;

import jakarta.annotation.Nonnull;

import java.util.Collections;
import java.util.List;

public abstract class NirissTemplate extends JwstTemplate<NirissInstrument> {

    /**
     * Package-visible so subclasses in this package read their durations from the same manager.
     */
    static final PrdManager sPrd = PrdManager.getInstance();
    /**
     * These three durations are fixed when the class loads and are not re-read on each call.
     */
    private static final int OSS_MAIN_COMPILATION_TIME = sPrd.getNirissScienceCompilationDuration();
    private static final int OSS_END_OF_VISIT_COMPILATION_TIME = sPrd.getNirissEovCompilationDuration();
    private static final int MODE_TRANSITION_TIME = sPrd.getNirissTransitionDuration();

    public NirissTemplate(String iName) {
        super(iName, NirissInstrument.getInstance());
        Cosi.completeInitialization(this, NirissTemplate.class);
    }

    @Override
    public int getOssCompilationTime() {
        return OSS_MAIN_COMPILATION_TIME;
    }

    @Override
    public int getOssEovCompilationTime() {
        return OSS_END_OF_VISIT_COMPILATION_TIME;
    }

    @Override
    public Integer getNumberOfScas() {
        // Always one for this class unless a subclass overrides it.
        return 1;
    }

    @Override
    public NirissInstrument.NirissSubarray getSubarray() {
        return NirissInstrument.NirissSubarray.FULL;
    }

    public DitherSpecification getDither() {
        // Returns null, so callers must handle a template that has no dither specification.
        return null;
    }

    @Override
    protected SiafEntry getDefaultAperture() {
        // Looked up by name in the SIAF on each call.
        return PrdManager.getInstance().getSiaf().getByName("NIS_CEN");
    }

    @Override
    public final int getVisitEovOverheads() {
        // Two rounds of transition plus event message: with a transition of 30 and a message time
        // of 5 this gives (30 + 5) * 2 = 70. Final, so no NIRISS template can change it.
        return (MODE_TRANSITION_TIME + NirissExposureSpecification.EVENT_MESSAGE_TIME) * 2;
    }

    @Override
    public List<SusceptibilityRegions.SusceptibilityRegion> getOffAxisSusceptibilityRegions() {
        // When the template reports no off-axis susceptibility, an empty immutable list is
        // returned instead of the PRD regions.
        return hasOffAxisSusceptibility() ? PrdManager.getInstance().getNirissSusceptibilityRegions() : Collections.emptyList();
    }

    @Override
    protected void configureSetupExposure(@Nonnull JwstExposureSpecification iSetup, @Nonnull JwstExposureSpecification iScience) {
        // The base configuration runs first; the NIRISS pattern and filter are then set on top of
        // it.
        super.configureSetupExposure(iSetup, iScience);
        // If either exposure is not a NIRISS exposure, only the base configuration applies.
        if (iSetup instanceof NirissExposureSpecification<?> lNirissSetup && iScience instanceof NirissExposureSpecification<?> lNirissScience) {
            lNirissSetup.setReadoutPattern(lNirissScience.getReadoutPattern());
            lNirissSetup.setFilter(lNirissScience.getPrimaryFilter());
        }
    }
}
