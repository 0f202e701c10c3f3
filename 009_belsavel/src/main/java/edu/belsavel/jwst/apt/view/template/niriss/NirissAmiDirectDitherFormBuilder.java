package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissAmiDirectDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The AMI direct image dither row: primary dithers and subpixel positions.
 */
public class NirissAmiDirectDitherFormBuilder extends DitherFormBuilder<NirissAmiDirectDither> {

    public NirissAmiDirectDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissAmiDirectDitherFormBuilder.class);
    }
}
