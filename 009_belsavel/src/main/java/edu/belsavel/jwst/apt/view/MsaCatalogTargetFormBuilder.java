package edu.belsavel.jwst.apt.view;

import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.tina.form.FormBuilder;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;

public class MsaCatalogTargetFormBuilder extends JwstFixedTargetFormBuilder<MsaCatalogTarget>
{
  /**
   * Created once per builder and reused each time the form is rebuilt.
   */
  private final FormBuilder<MsaCatalogTarget> fCandidatesFormBuilder = new CandidateSetsPaneFormBuilder();

  @Override
  protected void appendEditors()
  {
    // Must be set before the first appendSeparator so that every section uses the tabbed separator
    // provider.
    setSeparatorProvider(new TabbedPaneSeparatorProvider());

    appendFieldRowAutoSpan("Number");

    // let the user see the name in-proposal...
    appendFieldLabel("Name in the Proposal", 1);
    // A span of 11 fills the row between the label and the explanatory text.
    appendFieldEditor("Name", 11);
    appendExplanatoryText("(unique within proposal)", 1);

    // ...and the name for the archive
    nextLine(1);
    appendFieldLabel("Name for the Archive", 1);
    appendFieldEditor("Archive Name", 11);
    appendExplanatoryText("(standard resolvable name)", 1);
    nextLine(1);

    // now to the candidate sets

    appendSeparator("Candidate Sets");
    appendForm(getFormModel(), fCandidatesFormBuilder, -1000);

    // now do the comments

    appendSeparator("Comments");
    appendFieldRowAutoSpan("Comments");
  }
}
