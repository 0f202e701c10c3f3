/*
 * Builds a read-only form for a candidate set element: instead of field editors it shows one label
 * telling the user to create new sets from the catalog tab.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.model.beans.BeanTinaDocumentElement;

import javax.swing.JLabel;

public final class MsaPlannerCandidateSetFormBuilder extends JwstFormBuilder<BeanTinaDocumentElement> {

  public MsaPlannerCandidateSetFormBuilder() {
    Cosi.completeInitialization(this, MsaPlannerCandidateSetFormBuilder.class);
  }

  @Override
  protected void appendEditors() {
    // No field rows are appended, so the element's values cannot be changed through this form.
    append(new JLabel("You can not edit candidate sets. Create new ones using catalog tab." ));
    nextLine();
  }
}
