package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The MOS dither row: the dither type and its positions.
 */
public class NirSpecMosDitherFormBuilder extends DitherFormBuilder<NirSpecMosDither> {

    public NirSpecMosDitherFormBuilder() {
        Cosi.completeInitialization(this, NirSpecMosDitherFormBuilder.class);
    }
}
