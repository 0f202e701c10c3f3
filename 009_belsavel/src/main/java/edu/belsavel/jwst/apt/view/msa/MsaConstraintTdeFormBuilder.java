/*
 * Builds the editor form for an MsaConstraintTde with two rows, the dispersion distance and then
 * the cross-dispersion distance.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class MsaConstraintTdeFormBuilder extends JwstFormBuilder<MsaConstraintTde> {

  public MsaConstraintTdeFormBuilder() {
    Cosi.completeInitialization(this, MsaConstraintTdeFormBuilder.class);
  }


  @Override
  protected void appendEditors() {
    // These two labelled rows are the only editors this form appends.
    appendFieldRowAutoSpan("Dispersion Distance");
    appendFieldRowAutoSpan("Cross-Dispersion Distance");
  }


}
