/*
 * Models the direct-image exposure paired with an AMI science exposure. Its filter is not editable
 * and is copied from the parent science exposure by a CoSI constraint. The sub80 aperture is
 * picked from four SIAF entries according to that filter. The dither and whether one is present
 * come from the template's direct-dither settings. The maximum group count follows the readout
 * pattern.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

public class NirissAmiDirectExposureSpecification extends NirissAmiExposureSpecification {

    /**
     * Looked up once when the class loads, so all instances share these SIAF entries.
     */
    private static final SiafEntries SIAF = PrdManager.getInstance().getSiaf();
    private static final SiafEntry SIAF_277W_CLR = SIAF.getByName("NIS_AMI1_F277W");
    private static final SiafEntry SIAF_380M_CLR = SIAF.getByName("NIS_AMI1_F380M");
    private static final SiafEntry SIAF_430M_CLR = SIAF.getByName("NIS_AMI1_F430M");
    private static final SiafEntry SIAF_480M_CLR = SIAF.getByName("NIS_AMI1_F480M");

    private final NirissAmiScienceExposureSpecification parentScienceExposure;

    public NirissAmiDirectExposureSpecification(NirissAmiTemplate iTemplate, NirissAmiScienceExposureSpecification iScienceExp) {
        super(iTemplate);
        numberOfIntegrationsField.setMax(65535);
        // The filter is read-only because updateFilterConstraint overwrites it from the parent
        // science exposure.
        filter.setEditable(false);
        parentScienceExposure = iScienceExp;

        Cosi.completeInitialization(this, NirissAmiDirectExposureSpecification.class);
    }

    public NirissAmiScienceExposureSpecification getParentExposureSpecification() {
        return parentScienceExposure;
    }

    @Override
    public NirissDitherSpecification getDither() {
        return getTemplate().getDirectDither();
    }

    @Override
    public boolean hasDithering() {
        return getTemplate().hasDirectDither();
    }

    @Override
    SiafEntry getSub80Aperture() {
        // Any filter other than the four listed, or no filter at all, has no aperture here and
        // returns null.
        switch (getPrimaryFilter()) {
            case F277W:
                return SIAF_277W_CLR;
            case F380M:
                return SIAF_380M_CLR;
            case F430M:
                return SIAF_430M_CLR;
            case F480M:
                return SIAF_480M_CLR;
            default:
                return null;
        }
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.DIRECT_IMAGE;
    }


    //
    // Keeps the filter in step with the parent science exposure
    //

    @CosiConstraint
    private void updateFilterConstraint() {
        // Without a parent science exposure, the filter is left as it is.
        if (parentScienceExposure == null) {
            return;
        }
        setFilter(parentScienceExposure.getPrimaryFilter());
    }

    @Override
    @CosiConstraint
    protected void cosiSetMaxGroups() {
        // With no readout pattern chosen yet, the current maximum is left unchanged.
        if (readoutPatternField.get() == null) {
            return;
        }

        // NIS allows up to 200 groups and NISRAPID up to 120. Any other pattern throws, so the
        // legal readout values must stay within these two.
        switch (readoutPatternField.get()) {
            case NIS:
                numberOfGroupsField.setMax(200);
                break;
            case NISRAPID:
                numberOfGroupsField.setMax(120);
                break;
            default:
                throw new IllegalArgumentException("The readout pattern (" + readoutPatternField.get() + ") is not a legal selection");
        }
    }


}
