package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissAmiScienceDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The AMI science dither row: primary dithers and subpixel positions.
 */
public class NirissAmiScienceDitherFormBuilder extends DitherFormBuilder<NirissAmiScienceDither> {

    public NirissAmiScienceDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissAmiScienceDitherFormBuilder.class);
    }
}
