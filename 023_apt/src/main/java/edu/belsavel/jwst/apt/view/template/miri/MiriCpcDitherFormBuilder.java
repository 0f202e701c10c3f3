/*
 * Builds the dither form for a MiriCpcDither model. It adds one row for the pattern size field and
 * one for the subpixel sampling field, both named by MiriImagingDither constants, and adds nothing
 * in the missing-editors step.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriCpcDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class MiriCpcDitherFormBuilder extends JwstFormBuilder<MiriCpcDither> {

    public MiriCpcDitherFormBuilder() {
        Cosi.completeInitialization(this, MiriCpcDitherFormBuilder.class);
    }

    @Override
    public void appendEditors() {
        appendFieldRow(MiriImagingDither.PATTERN_SIZE, 1);
        appendFieldRow(MiriImagingDither.SUBPIXEL_SAMPLING, 1);
    }

    @Override
    protected void appendMissingEditors() { }
}
