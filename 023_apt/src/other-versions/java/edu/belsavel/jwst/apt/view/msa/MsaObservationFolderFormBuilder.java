/*
 * Builds the tabbed form for an MSA observation folder, with sections for catalogs, the simple
 * planner and plans, each filled by that element's own sub-form. A static helper lets any
 * JwstFormBuilder append a read-only table of its model's children of one type, with a sub-form
 * editor beside it. The table's rows come from a calculator that re-reads the builder's model.
 * Selection changes in the table set the element shown in the editor. The form is rebuilt only
 * while a model is present.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.MutableSubFormEditor;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MsaObservationFolderFormBuilder extends JwstFormBuilder<MsaObservationFolder> {

    /**
     * Same as the full overload but with no creation action, and the returned controls are
     * discarded.
     */
    public static <T extends TinaDocumentElement> void appendMsaStyleTableWithAdjacentEditor(
            JwstFormBuilder<? extends TinaDocumentElement> formBuilder,
            Class<T> prototype,
            String label) {
        appendMsaStyleTableWithAdjacentEditor(formBuilder, prototype, null, label);
    }

    /**
     * Returns the controls wrapping the table and creation action, so a caller can work with them
     * further. The editor is appended after the controls, in the same builder.
     */
    public static <T extends TinaDocumentElement> DocumentElementTableControls appendMsaStyleTableWithAdjacentEditor(
            final JwstFormBuilder<? extends TinaDocumentElement> formBuilder,
            final Class<T> prototype,
            final CreationAction creationAction,
            String label) {
        // Append table of child elements
        final DocumentElementColumnModel model = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS},
                new String[0]);
        model.addColumn(new StringValueColumn(null));
        // Rows are recomputed from the builder's current model. With no model, it yields an empty
        // list rather than failing, so the table can exist before a model is set.
        Calculator<List<T>> elementsCalc = new Calculator<List<T>>() {
            @Override
            public List<T> calculate() {
                if (formBuilder.getFormModel() == null) {
                    return Lists.newArrayList();
                } else {
                    return formBuilder.getFormModel().getChildren(prototype);
                }
            }
        };
        final DocumentElementRowModel rows = new DocumentElementRowModel(
                formBuilder.getFormModel(),
                elementsCalc,
                model);
        // Cells are read-only; the selected element is edited in the adjacent sub-form editor
        // instead.
        rows.setTableAllowsEditing(false);
        final DocumentElementJTable table = new DocumentElementJTable(rows);
        final DocumentElementTableControls controls = new DocumentElementTableControls(
                table,
                creationAction,
                FormFactory.getContext());
        formBuilder.append(controls, 1);
        // Append editor for the selected row
        final MutableSubFormEditor catalogRenderer = new MutableSubFormEditor(new JLabel(label), (TinaActionPerformer) formBuilder);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag are skipped, so the editor is reset once per
                // settled selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int selectedRow = table.getSelectedRow();
                // -1 means nothing is selected, so the editor is cleared instead of showing a
                // stale element.
                if (selectedRow == -1) {
                    catalogRenderer.setElementToDisplay(null);
                } else {
                    // Unchecked cast to T; it holds because the calculator supplies only children
                    // of the prototype class.
                    catalogRenderer.setElementToDisplay((T) rows.getRow(selectedRow));
                }
            }

        });
        formBuilder.append(catalogRenderer, -1000);
        return controls;
    }

    public MsaObservationFolderFormBuilder() {
        setSeparatorProvider(new TabbedPaneSeparatorProvider());
        Cosi.completeInitialization(this, MsaObservationFolderFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendSeparator("Catalogs");
        // Append catalogs table and editor
        appendForm(getFormModel().getCatalogs(), -1000);
        // Each catalog child is tied to the Catalogs field and separator just appended.
        for (TinaDocumentElement catalog : getFormModel().getCatalogs().getChildren()) {
            addElementToCurrentFieldAndSeparator(catalog);
        }

        appendSeparator("Planner");
        // Append planner editor
        appendForm(getFormModel().getSimplePlanner(), -1000);
        // The template observation's exposure container is tied to the Planner section, not to
        // Plans.
        addElementToCurrentFieldAndSeparator(getFormModel().getTemplateObservation().getExposureContainer());

        appendSeparator("Plans");
        // Append plans table and editor
        appendForm(getFormModel().getPlans(), -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Rebuilding without a model would fail, since appendEditors dereferences getFormModel()
        // directly.
        return getFormModel() != null;
    }
}
