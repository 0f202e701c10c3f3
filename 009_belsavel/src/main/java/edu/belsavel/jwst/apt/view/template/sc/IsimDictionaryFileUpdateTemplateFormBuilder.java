/*
 * Builds the dictionary file update form as a single editable table over the template's exposure
 * container. Each row is an update specification with dictionary type and file name columns. The
 * controls receive the container's factory and show remove and reordering buttons.
 */
package edu.belsavel.jwst.apt.view.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.sc.IsimDictionaryFileUpdateSpecification;
import edu.belsavel.jwst.apt.model.template.sc.IsimDictionaryFileUpdateTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

/**
 * The dictionary file update form: one editable table of the dictionary updates.
 */
public class IsimDictionaryFileUpdateTemplateFormBuilder<T extends IsimDictionaryFileUpdateTemplate> extends JwstFormBuilder<T> {

    public IsimDictionaryFileUpdateTemplateFormBuilder() {
        Cosi.completeInitialization(this, IsimDictionaryFileUpdateTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The diagnostics and row number columns come first, followed by the two named field
        // columns.
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new String[]{"Dictionary Type", "Dictionary File Name"});
        // Rows are the IsimDictionaryFileUpdateSpecification elements held in the template's
        // exposure container.
        DocumentElementRowModel<IsimDictionaryFileUpdateSpecification> lRowModel = new DocumentElementRowModel<>(getFormModel().getExposureContainer(),
                IsimDictionaryFileUpdateSpecification.class, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        // The container's factory is passed to the controls along with the form context, unlike
        // the coarse phasing tables, which get only the context.
        DocumentElementTableControls lControls = new DocumentElementTableControls(new DocumentElementJTable(lRowModel),
                getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        lControls.updateTableHeightDynamically();
        // Removal is shown here, whereas the coarse phasing tables hide it.
        lControls.setShowRemoveButton(true);
        lControls.setShowOrderingButtons(true);
        appendFieldLabel("Dictionary File Updates");
        // This acts on the current label, so it must follow appendFieldLabel and come before the
        // controls are appended.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(lControls, -1000);
        // Moves past this row so that any later content starts below the table.
        nextLine(1);
    }
}
