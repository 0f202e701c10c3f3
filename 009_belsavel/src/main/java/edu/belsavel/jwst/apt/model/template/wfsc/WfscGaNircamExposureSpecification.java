/*
 * Defines the NIRCam exposure of the WFSC GA template, marked as non-science, with a full subarray
 * and 5 detectors. It takes its dither from the template. The GA iteration type drives three
 * things: BSCORRECT turns on internal dithering, the Cosi constraint sets 1 exposure for BSCORRECT
 * and 2 otherwise, and the integrations factor follows the table in its Javadoc. The mechanism
 * move time ignores the previous exposure and sums two wheel-move estimates made without
 * positions.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscGaNircamExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;

/**
 * An exposure specification for the NIRCam exposures of the WFSC GA template.
 */
public class WfscGaNircamExposureSpecification extends WfscNircamExposureSpecification {

    // Instance vars
    private final WfscGaTemplate fTemplate;

    static {
        // Register the spec with Tina
        FormFactory.registerFormBuilder(WfscGaNircamExposureSpecification.class, new WfscGaNircamExposureSpecificationFormBuilder());
    }

    public WfscGaNircamExposureSpecification(WfscGaTemplate iTemplate) {
        super();

        // The null check comes after super(), so the superclass constructor runs without the
        // template; fTemplate is assigned only here.
        if (iTemplate == null) throw new NullPointerException();
        fTemplate = iTemplate;

        Cosi.completeInitialization(this, WfscGaNircamExposureSpecification.class);
    }

    /**
     * All GA NIRCAM exposures are reference (non-science) exposures.
     */
    public boolean isScienceExposure() { return false; }

    // Implementation methods
    // ----------------------

    @Override
    public WfscGaTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return NirCamInstrument.NirCamSubarray.FULL;
    }

    @Override
    public DitherSpecification getDither() {
        return getTemplate().getDither();
    }

    private boolean isBoreSightCorrection() {
        // Shared by hasInternalDithering and updateNumberOfExposures; a null iteration type counts
        // as not BSCORRECT.
        return getTemplate().getGaIterationType() == WfscGaTemplate.WfscGaIterationType.BSCORRECT;
    }

    @Override
    public boolean hasInternalDithering() {
        return isBoreSightCorrection();
    }

    @Override
    public Integer getNumberOfScas() {
        return 5;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification iPrevExp) {
        // Uses the template's module and no previous exposure.
        NirCamInstrument.NirCamModule lModule = ((WfscTemplate)getTemplate()).getModule();
        // The previous exposure is ignored and null is passed on, so the result does not depend on
        // what ran before.
        return getMechMoveTime(lModule, null);
    }

    @Override
    protected int getMechMoveTime(NirCamInstrument.NirCamModule iModule, NirCamExposureSpecification iPreviousExp) {
        int lFilterMoveTime, lPupilMoveTime;
        // Both calls pass the same null positions and false, so the filter and pupil terms are
        // equal and the total is twice one two-wheel move estimate.
        lFilterMoveTime = NirCamTemplate.calcTwoWheelMoveTime(null, null, null, null, false);
        lPupilMoveTime = NirCamTemplate.calcTwoWheelMoveTime(null, null, null, null, false);
        return lFilterMoveTime + lPupilMoveTime;
    }

    /**
     * The exposure specific integrations factor is determined by the
     * WfscGaIterationType as follows:
     * <table border="1">
     * <tr><td>WfscGaIterationType</td><td>n/a</td>
     *                                 <td>CORRECT</td>
     *                                 <td>ADJUST1</td>
     *                                 <td>CORRECT_ADJUST</td>
     *                                 <td>ADJUST2</td>
     *                                 <td>BSCORRECT</td></tr>
     * <tr><td>Total Exp. Factor</td><td>1</td>
     *                              <td>1.5</td>
     *                              <td>1.5</td>
     *                              <td>2.5</td>
     *                              <td>2.5</td>
     *                              <td>1</td></tr>
     * </table>
     */
    @Override
    public Double getExpSpecSpecificIntsFactor() {
        // Checks for null before the switch, because switching on a null enum would throw; an
        // unset type gives factor 1.
        if (getTemplate().getGaIterationType() == null) return 1d;
        switch (getTemplate().getGaIterationType()) {
            case ADJUST1:
            case CORRECT:
                // Example: CORRECT gives 1.5, so under this factor an exposure counts as one and a
                // half times its integrations; ADJUST2 gives 2.5.
                return 1.5;
            case ADJUST2:
            case CORRECT_ADJUST:
                return 2.5;
            case BSCORRECT:
                return 1d;
            default:
                return 1d;
    }
    }

    // Constraints
    // -----------
    @CosiConstraint
    protected void updateNumberOfExposures() {
        // Example: BSCORRECT gives 1 exposure; CORRECT, ADJUST1, ADJUST2, CORRECT_ADJUST or an
        // unset type gives 2.
        if (isBoreSightCorrection()) {
            setNumberOfExposures(1);
            return;
        } else {
            setNumberOfExposures(2);
            return;
        }
    }
}
