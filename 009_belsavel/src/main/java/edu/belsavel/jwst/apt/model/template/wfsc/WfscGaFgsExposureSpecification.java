/*
 * Defines the FGS exposure of the WFSC GA template. The readout pattern (FGSRAPID), subarray
 * (FULL), filter (none) and setup and cleanup times are fixed, and mechanism moves take no time.
 * OSS compilation time and the dither come from the owning template, and only the last dither
 * offset is used. The integrations factor depends on the template's GA iteration type.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscGaFgsExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.List;

public class WfscGaFgsExposureSpecification extends JwstExposureSpecification {

    // Instance Variables
    // ------------------------
    private final WfscGaTemplate fTemplate;

    static {
        // Register the spec with Tina
        FormFactory.registerFormBuilder(WfscGaFgsExposureSpecification.class, new WfscGaFgsExposureSpecificationFormBuilder());
    }

    public WfscGaFgsExposureSpecification(WfscGaTemplate iTemplate) {
        // Properties are registered before the template check; a null template still throws before
        // Cosi initialization runs.
        setProperties(numberOfGroupsField, numberOfIntegrationsField,
                totalIntegrationsField, totalExposureTimeField, etcId);

        if (iTemplate == null) throw new NullPointerException();
        fTemplate = iTemplate;

        Cosi.completeInitialization(this, WfscGaFgsExposureSpecification.class);
    }

    // Implementation methods
    // ----------------------

    @Override
    public int getOssCompilationTime() {
        return getTemplate().getFgsOssCompilationTime();
    }

    /**
     * Always returns <tt>FgsReadoutPattern#FGSRAPID</tt>
     */
    @Override
    public FgsInstrument.FgsReadoutPattern getReadoutPattern() {
        return FgsInstrument.FgsReadoutPattern.FGSRAPID;
    }

    @Override
    public final WfscGaTemplate getTemplate() { return fTemplate; }

    @Override
    public JwstFilter getPrimaryFilter() { return null; }

    @Override
    public FgsInstrument.FgsSubarray getSubarray() {  return FgsInstrument.FgsSubarray.FULL;  }

    @Override
    public String getPrimaryFilterAsString() { return null; }

    @Override
    public String getReadoutPatternAsString() { return getReadoutPattern().toString(); }

    // Dithers
    @Override
    public List<Point2D.Double> getDitherOffsets() {
        // Example: offsets [p0, p1, p2] give [p2]. The template's dither must supply at least one
        // offset, or get(-1) throws IndexOutOfBoundsException.
        final List<Point2D.Double> lDitherOffsets = getTemplate().getDither().getOffsets(null);

        // The GA exposure spec should only use the last dither onto the
        // guide star.
        return ImmutableList.of(lDitherOffsets.get(lDitherOffsets.size() - 1));
    }

    // Timing

    /**
     * The exposure specific integrations factor is determined by the
     * WfscGaIterationType: 2 for ADJUST2 and CORRECT_ADJUST, 1 otherwise.
     */
    @Override
    public Double getExpSpecSpecificIntsFactor() {
         // The iteration type must be set, because a switch on a null enum throws
         // NullPointerException; ADJUST2 and CORRECT_ADJUST double the integrations.
         switch (getTemplate().getGaIterationType()) {
            case ADJUST2:
            case CORRECT_ADJUST:
             return 2d;
            default:
             return 1d;
       }
    }

    /**
     * Fixed setup time for GA exposures.
     */
    @Override
    public int getFirstExposureSetupTime() {
        // A constant, independent of the readout, groups or iteration type.
        return 14;
    }

    @Override
    public int getExposureCleanupTime() {
        return 9;
    }

    // no instrument time needed for GA exposures.
    @Override
    public int getInitialMechMoveTime() {
        return 0;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        return 0;
    }

    /**
     * Only one guider per exposure.
     */
    @Override
    public Integer getNumberOfScas() {
        // FGS uses a single detector, unlike the 5 returned by the GA NIRCam exposure.
        return 1;
    }
}
