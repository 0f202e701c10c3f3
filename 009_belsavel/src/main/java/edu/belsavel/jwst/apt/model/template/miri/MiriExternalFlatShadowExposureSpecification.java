/*
 * The lamp-off shadow companion of a primary external flat exposure. It is built from three
 * lamp-off children whose shared settings are locked and pushed in by the primary's constraints.
 * It takes its dither from the nearest enclosing primary exposure. Its own constraints switch
 * children on by the template detector and fill in the MRS short exposure count.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;

public class MiriExternalFlatShadowExposureSpecification extends MiriExternalFlatExposureSpecification {

    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------

    public MiriExternalFlatShadowExposureSpecification(MiriExternalFlatTemplate iTemplate) {
        // Lamp-off children lock the exposure count, readout pattern and the fields the primary
        // synchronizes.
        super(iTemplate, new MiriExternalFlatChildExposureSpecification(iTemplate, MiriInstrument.MiriDetector.IMAGER, LampPower.OFF),
                new MiriExternalFlatChildExposureSpecification(iTemplate, MiriInstrument.MiriDetector.MRSSHORT, LampPower.OFF),
                new MiriExternalFlatChildExposureSpecification(iTemplate, MiriInstrument.MiriDetector.MRSLONG, LampPower.OFF));
        fLongestExposure = fImagerExposure;

        // Do this last to make sure children exist.
        Cosi.completeInitialization(this, MiriExternalFlatShadowExposureSpecification.class);
    }

    //----------------------------------------------------------------------------------------------
    // MiriExternalFlatExposureSpecification methods
    //----------------------------------------------------------------------------------------------

    @Override
    public MiriExternalFlatDither getDither() {
        // Looks up the nearest primary ancestor. A shadow not yet attached to one has no dither.
        MiriExternalFlatPrimaryExposureSpecification lPrimaryExp =
                (MiriExternalFlatPrimaryExposureSpecification) getFirstAncestor(MiriExternalFlatPrimaryExposureSpecification.class);
        return lPrimaryExp == null ? null : lPrimaryExp.getDither();
    }

    //----------------------------------------------------------------------------------------------
    // Constraints
    //----------------------------------------------------------------------------------------------

    @Override
    @CosiConstraint
    protected void childExposureActivation() {
        // All three children are switched off first, then enabled by detector: IMAGER turns on the
        // imager, MRS turns on both MRS children, and ALL turns on all three. Any other detector
        // leaves all of them off.
        fImagerExposure.setActive(false);
        fMrsShortExposure.setActive(false);
        fMrsLongExposure.setActive(false);
        if (fTemplate.getDetector() == MiriInstrument.MiriDetector.IMAGER) {
            fImagerExposure.setActive(true);
        }

        if (fTemplate.getDetector() == MiriInstrument.MiriDetector.MRS) {
            fMrsLongExposure.setActive(true);
            fMrsShortExposure.setActive(true);
        } else if (fTemplate.getDetector() == MiriInstrument.MiriDetector.ALL) {
            fImagerExposure.setActive(true);
            fMrsShortExposure.setActive(true);
            fMrsLongExposure.setActive(true);
        }
    }

    @Override
    @CosiConstraint
    protected void synchNumExposures() {
        // For MRS, the short count follows the long count. For ALL, both MRS counts follow the
        // imager count, which the primary pushes in. IMAGER needs no copying.
        MiriInstrument.MiriDetector lDetector = fTemplate.getDetector();
        if (lDetector == MiriInstrument.MiriDetector.MRS) {
            fMrsShortExposure.setNumberOfExposures(fMrsLongExposure.getNumberOfExposures());
        } else if (lDetector == MiriInstrument.MiriDetector.ALL) {
            Integer lNumExp = fImagerExposure.getNumberOfExposures();
            fMrsShortExposure.setNumberOfExposures(lNumExp);
            fMrsLongExposure.setNumberOfExposures(lNumExp);
        }
    }

}
