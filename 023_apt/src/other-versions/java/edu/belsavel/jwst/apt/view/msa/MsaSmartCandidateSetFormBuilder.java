package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSet;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class MsaSmartCandidateSetFormBuilder extends JwstFormBuilder<MsaSmartCandidateSet> {
    @Override
    protected String getColumnSpec() {
        // Five columns: right-aligned labels at least 50dlu wide, a 5dlu gap, a left column at
        // least 10dlu, a 3dlu gap, and a last left column that takes any extra width.
        return "right:max(50dlu;pref), 5dlu, left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Name", -1000);
        // The description goes on its own row below the name and is read once, when the form is
        // built.
        append(new JLabel(getFormModel().getDescription()), -1000);

        //  Add an extra blank line between the two forms
        nextLine(1);

        // Append the sub catalog.
        append(MsaCatalogFormBuilder.getComponentForSourceSet(getFormModel(), MsaCatalogFormBuilder.getSourceContext(getFormModel())), -1000);

        // Add a blank line at the end
        nextLine(1);
    }
}
