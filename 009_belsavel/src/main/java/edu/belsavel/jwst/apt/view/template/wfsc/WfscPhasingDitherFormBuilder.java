/*
 * Binds DitherFormBuilder to WfscPhasingDither; apart from completing initialization with its own
 * class, it adds nothing of its own.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.view.template.DitherFormBuilder;

/**
 * The phasing dither row: its primary dither type.
 */
public class WfscPhasingDitherFormBuilder extends DitherFormBuilder<WfscPhasingDither> {

    public WfscPhasingDitherFormBuilder() {
        Cosi.completeInitialization(this, WfscPhasingDitherFormBuilder.class);
    }
}
