package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The fixed slit dither row: primary dither positions and subpixel pattern.
 */
public class NirSpecFssDitherFormBuilder extends DitherFormBuilder<NirSpecFssDither> {

    public NirSpecFssDitherFormBuilder() {
        Cosi.completeInitialization(this, NirSpecFssDitherFormBuilder.class);
    }
}
