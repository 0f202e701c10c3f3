/*
 * Declares the MIRI coronagraphic dither row builder, whose header row over one editor row comes
 * entirely from DitherFormBuilder; the constructor only completes initialization through Cosi.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The coronagraphic dither row: the dither type.
 */
public class MiriCoronDitherFormBuilder extends DitherFormBuilder<MiriCoronDither> {

    public MiriCoronDitherFormBuilder() {
        Cosi.completeInitialization(this, MiriCoronDitherFormBuilder.class);
    }
}
