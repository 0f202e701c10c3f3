package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The WFSS dither row: image dithers and pattern size.
 */
public class NirissWfssDitherFormBuilder extends DitherFormBuilder<NirissWfssDither> {

    public NirissWfssDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissWfssDitherFormBuilder.class);
    }
}
