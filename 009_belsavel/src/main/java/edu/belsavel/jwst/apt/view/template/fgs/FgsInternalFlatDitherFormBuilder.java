package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.FgsInternalFlatDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The internal flat dither row: primary dithers and subpixel positions.
 */
public class FgsInternalFlatDitherFormBuilder extends DitherFormBuilder<FgsInternalFlatDither> {

    public FgsInternalFlatDitherFormBuilder() {
        Cosi.completeInitialization(this, FgsInternalFlatDitherFormBuilder.class);
    }
}
