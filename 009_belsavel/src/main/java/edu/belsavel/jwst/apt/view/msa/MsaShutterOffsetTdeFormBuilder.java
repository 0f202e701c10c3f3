/*
 * Builds the MSA shutter offset form as two auto-spanning rows, dispersion first and
 * cross-dispersion second, and asks for a rebuild only once a form model is attached.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.MsaShutterOffsetTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for a shutter offset, in shutters along and across the dispersion.
 */
public final class MsaShutterOffsetTdeFormBuilder extends JwstFormBuilder<MsaShutterOffsetTde> {

    public MsaShutterOffsetTdeFormBuilder() {
        Cosi.completeInitialization(this, MsaShutterOffsetTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan(MsaShutterOffsetTde.DISPERSION);
        appendFieldRowAutoSpan(MsaShutterOffsetTde.CROSS_DISPERSION);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // A null model gives false, so no rebuild is requested before a model exists to read
        // fields from.
        return getFormModel() != null;
    }
}
