/*
 * Builds a form holding one editable table of a container's observing windows, with controls to
 * create, edit and remove them. Rows come from a calculator that lists the container's immediate
 * ObservingWindowSpec children and drops those whose class is exactly the hidden type. Creation
 * choices come from the model's actions. Removing a default occultation window goes through a
 * confirmation hook, and developer mode adds a button that resets the default windows.
 */
package edu.belsavel.apt.view.solarsystem;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.ObservingWindowsContainer;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.tina.form.ConfirmationHook;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.TableCellEditor;

/**
 * The ObservingWindowsContainer form expects to be associated with a
 * ObservingWindowsContainer object.
 */
public class ObservingWindowsContainerFormBuilder<T extends ObservingWindowsContainer>
        extends DocumentModelFormBuilder<T> {
    protected static final String CONTAINER_NAME = "Observing Windows";

    protected final TableCellEditor fEditor;
    protected FieldLabel fTableLabel;

    protected final Class<?> fHideWindowOfType;


    /**
     * Construct the form with a map identifying the display name for each
     * window type and optionally hiding one type of observing window from
     * the table. The map is used by the editor to title its dialog.
     *
     * @param iTypesMap       - a map of the form {internalName,displayName}
     * @param iHideWindowType - the type of observing window to remove from the table
     */
    public ObservingWindowsContainerFormBuilder(Map<String, String> iTypesMap, Class<?> iHideWindowType) {
        // The editor gets this builder as its action performer and the type map for its dialog
        // titles.
        fEditor = new ObservingWindowEditor(iTypesMap, this);
        // If this is null, no element's class equals it, so no windows are hidden.
        fHideWindowOfType = iHideWindowType;
        Cosi.completeInitialization(this, ObservingWindowsContainerFormBuilder.class);

    }

    /** Add table to form. */
    @Override
    protected void appendEditors() {
        // Starts with only the diagnostics special column and no named columns; the value column
        // edited through fEditor is appended next, and setAutoEditColumn(1) refers to index 1.
        DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]
                {DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[]{});

        StringValueColumn lValueColumn = new StringValueColumn(fEditor);
        lCols.addColumn(lValueColumn);

        // Uses exact class equality, so subclasses of the hidden type stay in the table; each call
        // returns an immutable snapshot of the filtered children.
        Calculator<List<ObservingWindowSpec>> iCalculator = () -> ImmutableList.copyOf(Iterables.filter(
                DocumentElementRowModel.getImmediateChildrenOfType((TinaDocumentElement) getFormModel(), ObservingWindowSpec.class),
                (element) -> !element.getClass().equals(fHideWindowOfType)));

        DocumentElementRowModel<ObservingWindowSpec> lRows
                = new DocumentElementRowModel<>((TinaDocumentElement) getFormModel(), iCalculator, lCols);
        lRows.setTableAllowsEditing(true);

        DocumentElementJTable lTable = new DocumentElementJTable(lRows);

        // Swing's "JTable.autoStartsEdit" set to false keeps a keystroke from starting an edit in
        // a cell.
        lTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        // Copies the model's creation actions into the collection the table controls use to offer
        // new windows.
        Collection<CreationAction> lFactories = new Vector<>();
        for (CreationAction lAction : getFormModel().getActions()) {
            lFactories.add(lAction);
        }

        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, lFactories,
                "Observing Window", FormFactory.getContext());

        if (SystemProperties.isDeveloperMode()) {
            // The reset action exists only in developer mode and calls updateDefaultWindows on the
            // container.
            lControls.setCustomActions(new DocumentElementTableControls.CustomTableAction[]
                    {new DocumentElementTableControls.CustomTableAction("Reset Default Windows") {
                        @Override
                        public void customAction(ActionEvent aE) {
                            getFormModel().updateDefaultWindows();
                        }
                    }});
        }

        lControls.setTablePreferredSize(600, 200);
        // Only the remove and edit buttons are shown; ordering, duplicate and insert are hidden.
        lControls.setShowOrderingButtons(false);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);
        lControls.setShowRemoveButton(true);
        lControls.setShowEditButton(true);
        // Every removal goes through the confirmation hook defined below.
        lControls.setConfirmationHook(fRemoveConfirmationHook);

        lControls.setAutoEditColumn(1);
        lControls.setStartAutoEdit(true);

        fTableLabel = appendFieldLabel(CONTAINER_NAME);

        // A help topic is registered on the label only when a model with help info exists.
        if ((getFormModel() != null) && (getFormModel().getHelpInfo() != null)) {
            TinaFormBuilder.registerHelpTopic(fTableLabel, getFormModel().getHelpInfo());
        }

        addTdeToCurrentLabelAndSeparator((TinaDocumentElement) getFormModel());
        append(lControls, -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Rebuilds whenever a model is set, without consulting the superclass.
        return (getFormModel() != null);
    }

    /**
     * If any selected element is a default occultation window, one prompt covers the whole
     * selection, and cancelling blocks the entire removal; any other selection is removed without
     * a prompt.
     */
    private final ConfirmationHook fRemoveConfirmationHook = new ConfirmationHook() {
        @Override
        public boolean canRemove(List<TinaDocumentElement> iElements) {
            if (iElements.stream().anyMatch((element) ->
                    (element instanceof OccultationWindow) && (((OccultationWindow) element).isDefaultWindow()))) {
                int lOption = TinaOptionPane.showConfirmDialog(null,
                        "It is uncommon to remove the default occultation window. \nAre you sure?",
                        "Confirm Remove", JOptionPane.OK_CANCEL_OPTION);

                return (lOption == JOptionPane.OK_OPTION);
            } else {
                return true;
            }
        }
    };

}
