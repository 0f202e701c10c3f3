package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamWfssDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The WFSS dither row: primary dither type, primary dithers and subpixel positions.
 */
public class NirCamWfssDitherFormBuilder extends DitherFormBuilder<NirCamWfssDither> {

    public NirCamWfssDitherFormBuilder() {
        Cosi.completeInitialization(this, NirCamWfssDitherFormBuilder.class);
    }
}
