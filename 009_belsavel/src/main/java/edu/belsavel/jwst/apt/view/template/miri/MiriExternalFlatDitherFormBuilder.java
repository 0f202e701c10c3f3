package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriExternalFlatDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The external flat dither row: the dither type and the fields that type takes.
 */
public class MiriExternalFlatDitherFormBuilder extends DitherFormBuilder<MiriExternalFlatDither> {

    public MiriExternalFlatDitherFormBuilder() {
        Cosi.completeInitialization(this, MiriExternalFlatDitherFormBuilder.class);
    }
}
