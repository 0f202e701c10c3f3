package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssCoordinatedParallelDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The WFSS dither row of a coordinated parallel: the dither fields this parallel takes.
 */
public class NirissWfssCoordinatedParallelDitherFormBuilder extends DitherFormBuilder<NirissWfssCoordinatedParallelDither> {

    public NirissWfssCoordinatedParallelDitherFormBuilder() {
        Cosi.completeInitialization(this, NirissWfssCoordinatedParallelDitherFormBuilder.class);
    }
}
