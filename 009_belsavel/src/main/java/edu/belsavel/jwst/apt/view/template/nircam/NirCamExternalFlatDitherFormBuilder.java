package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamExternalFlatDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The external flat dither row: primary dither type, primary dithers and subpixel positions.
 */
public class NirCamExternalFlatDitherFormBuilder extends DitherFormBuilder<NirCamExternalFlatDither> {

    public NirCamExternalFlatDitherFormBuilder() {
        Cosi.completeInitialization(this, NirCamExternalFlatDitherFormBuilder.class);
    }
}
