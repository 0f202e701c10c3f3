package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The LRS dither row: the dither type and, for the slit scans, the spectral and spatial steps.
 */
public class MiriLrsDitherFormBuilder extends DitherFormBuilder<MiriLrsDither> {

    public MiriLrsDitherFormBuilder() {
        Cosi.completeInitialization(this, MiriLrsDitherFormBuilder.class);
    }
}
