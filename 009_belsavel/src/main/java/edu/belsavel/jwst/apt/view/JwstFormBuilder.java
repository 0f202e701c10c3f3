package edu.belsavel.jwst.apt.view;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.util.HelpInfo;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class JwstFormBuilder<T extends FormModel> extends DocumentModelFormBuilder<T> {

    /** The wording for the exposure-time label. */
    protected static final String EXPOSURE_TIME_LABEL = "Exposure Time";

    static {
        // Registers the default editors info as the FormCellEditorProvider for JWST form builders.
        TinaAdapterFactory.registerTinaAdapter(
                DocumentModelFormCellEditorsInfo.class,
                JwstFormBuilder.class,
                FormCellEditorProvider.class
        );
    }

    /**
     * An undoable edit that is intended to support undoing (or redoing) adding
     * or deleting special requirements.  In general, it's expected that a
     * particular SR can't be "added" if one of that class is already there, nor
     * "deleted" in the case that one of that class isn't there.
     */
    protected static class RequirementAddRemoveEdit extends AbstractTinaFieldUndoableEdit {
        final JwstTemplate fContainer;
        final JwstSpecialRequirement fOld;
        final JwstSpecialRequirement fNew;
        /**
         * @param iContainer The template whose observation's requirements are being changed
         * @param iOld The SR being deleted from the model
         * @param iNew The SR being added
         */
        public RequirementAddRemoveEdit(JwstTemplate iContainer, JwstSpecialRequirement iOld, JwstSpecialRequirement iNew) {
            // The document comes from the template and is passed to the base edit.
            super(iContainer.getTinaDocument());
            // Exactly one of iOld and iNew is set. The edit is either an addition or a deletion.
            Preconditions.checkArgument(iOld == null ^ iNew == null, "Old or new SR must be null, but not both");
            fContainer = iContainer;
            fOld = iOld;
            fNew = iNew;
        }
        @Override
        public void undo() throws CannotUndoException {
            // The base undo runs before the requirements are changed.
            super.undo();
            // Undoing an addition removes every requirement of fNew's class, not just fNew itself.
            if (fOld == null) {
                // Delete the object we previously added
                fContainer.getObservation().getRequirementsContainer().removeAll(fNew.getClass());
            } else {
                // Checked only when assertions are enabled. The constructor precondition already
                // guarantees it.
                assert fNew == null;
                fContainer.getObservation().getRequirementsContainer().addRequirement(fOld);
            }
        }
        @Override
        public void redo() throws CannotRedoException {
            super.redo();
            // Redoing a deletion removes every requirement of fOld's class.
            if (fNew == null) {
                fContainer.getObservation().getRequirementsContainer().removeAll(fOld.getClass());
            } else {
                assert fOld == null;
                fContainer.getObservation().getRequirements().addRequirement(fNew);
            }
        }
    }

    /**
     * A table of the elements of one class anywhere under the container (for example the direct
     * images inside the exposure sequences). Their fields are edited here, but no row is added,
     * removed or moved: the table above makes them.
     */
    protected <E extends TinaDocumentElement> void appendShadowTable(String[] iColumns, Class<E> iClass,
            TinaDocumentElement iContainer, TinaContext iContext, CreationAction<?> iFactory, String iLabel,
            String iExplanatoryText, int iWidth, int iHeight, HelpInfo iHelpInfo, DocumentElementColumn[] iExtraColumns) {
        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER}, iExtraColumns, iColumns);
        DocumentElementRowModel<E> lRowModel = new DocumentElementRowModel<>(iContainer, () -> iContainer.getChildren(iClass), lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementTableControls lControls = new DocumentElementTableControls(new DocumentElementJTable(lRowModel), iFactory, iContext);
        lControls.setTablePreferredSize(iWidth, iHeight);
        lControls.setShowOrderingButtons(false);
        lControls.setShowRemoveButton(false);
        lControls.setShowAddButton(false);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);

        FieldLabel lLabel = appendFieldLabel(iLabel);
        if (iHelpInfo != null) {
            registerHelpTopic(lLabel, iHelpInfo);
        }
        append(lControls, -1000);
        nextLine(1);
        if (iExplanatoryText != null && !iExplanatoryText.isEmpty()) {
            appendExplanatoryTextRow(iExplanatoryText);
        }
    }

    /**
     * A table of a container that holds a fixed number of elements (its rows are made by the
     * template, not by the user), sized to show them all.
     */
    protected <E extends TinaDocumentElement> void appendIncludedElementTable(IncludedElementContainer iContainer, Class<E> iClass,
            String iLabel, int iNumberOfRows, DocumentElementColumnModel iColumnModel) {
        DocumentElementRowModel<E> lRowModel = new DocumentElementRowModel<>(iContainer, iClass, iColumnModel);
        lRowModel.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, FormFactory.getContext());
        lControls.setShowOrderingButtons(false);
        lControls.setShowRemoveButton(false);
        lControls.setShowDuplicateButton(false);
        lControls.setTablePreferredSize(600, lTable.getTableHeader().getPreferredSize().height + iNumberOfRows * lTable.getRowHeight() + 4);

        appendFieldLabel(iLabel);
        addTdeToCurrentLabelAndSeparator(iContainer);
        append(lControls, -1000);
        nextLine(1);
    }
}
