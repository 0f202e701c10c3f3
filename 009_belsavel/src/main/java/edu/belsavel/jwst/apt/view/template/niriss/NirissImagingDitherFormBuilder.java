package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissImagingDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The imaging dither row: image dithers, subpixel positions and pattern size.
 */
public class NirissImagingDitherFormBuilder extends DitherFormBuilder<NirissImagingDither> {

    public NirissImagingDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissImagingDitherFormBuilder.class);
    }
}
