/*
 * Builds the editing form for an MSA observation folder as separate sections: Catalogs, Planner, a
 * Bean Planner shown only in developer mode, and Plans, each filled with a sub-form of the
 * matching folder member. A static helper, usable by other JWST form builders, appends a table of
 * one child class of the delegate's model next to a sub-form editor. Table rows are computed on
 * demand by a Calculator from the delegate's current model. A selection listener passes the
 * selected row element to the editor, or null when nothing is selected. The form is rebuilt only
 * while a model is set.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.SystemProperties;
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

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MsaObservationFolderFormBuilder extends JwstFormBuilder<MsaObservationFolder> {

    /**
     * Convenience overload: passes a null creation action to the full version and drops the
     * returned table controls.
     */
    public static <T extends TinaDocumentElement> void appendMsaStyleTableWithAdjacentEditor(
            final JwstFormBuilder<? extends TinaDocumentElement> iDelegate, final Class<T> iRowClass, final String title) {
        appendMsaStyleTableWithAdjacentEditor(iDelegate, iRowClass, null, title);
    }

    public static <T extends TinaDocumentElement> DocumentElementTableControls appendMsaStyleTableWithAdjacentEditor(
            final JwstFormBuilder<? extends TinaDocumentElement> iDelegate,
            final Class<T> iRowClass,
            final CreationAction action,
            final String title) {

        // The column model starts with only the diagnostics special column and an empty array of
        // named columns; one string column is added right after.
        final DocumentElementColumnModel model = DocumentElementColumnModel
                .makeDocumentElementColumnModel(
                        new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS},
                        new String[]{
                        });

        model.addColumn(new StringValueColumn(null));

        // Rows are recomputed through this calculator rather than captured once, so they follow
        // the delegate's current model. With no model set it returns a new empty list instead of
        // failing.
        Calculator rowsCalculator = new Calculator<List<T>>() {
            @Override
            public List<T> calculate() {
                if (iDelegate.getFormModel() == null) {
                    return Lists.newArrayList();
                }
                return ((TinaDocumentElement) iDelegate.getFormModel()).getChildren(iRowClass);
            }
        };

        // The parent element is read from the delegate when the helper runs, so the delegate
        // should already hold its model at this point.
        final DocumentElementRowModel lRows = new DocumentElementRowModel(
                (TinaDocumentElement) iDelegate.getFormModel(),
                rowsCalculator,
                model);

        // Cells are not editable in the table; the selected element is shown in the adjacent
        // sub-form editor instead.
        lRows.setTableAllowsEditing(false);

        final DocumentElementJTable lTable = new DocumentElementJTable(lRows);

        final DocumentElementTableControls lTableControls = new DocumentElementTableControls(lTable, action,
                FormFactory.getContext());

        iDelegate.append(lTableControls, 1);

        // The delegate is cast to TinaActionPerformer, so any builder passed in must implement
        // that interface or this throws ClassCastException.
        final MutableSubFormEditor lCatalogRenderer = new MutableSubFormEditor(title, ((TinaActionPerformer) iDelegate),
                ((TinaDocumentElement) iDelegate.getFormModel()));

        lTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent iEvent) {
                // Intermediate events fired while the selection is still changing are skipped, so
                // the editor is refreshed once per final selection.
                if (iEvent.getValueIsAdjusting()) {
                    return;
                }
                int lIndex = lTable.getSelectedRow();
                // getSelectedRow gives -1 when no row is selected; the editor is then cleared by
                // passing null.
                if (lIndex == -1) {
                    lCatalogRenderer.setElementToDisplay(null);
                } else {
                    lCatalogRenderer.setElementToDisplay(lRows.getRow(lIndex));
                }
            }
        });

        iDelegate.append(lCatalogRenderer, -1000);
        // The controls are returned so callers of the four-argument form can keep working with the
        // table.
        return lTableControls;
    }

    public MsaObservationFolderFormBuilder() {
        Cosi.completeInitialization(this, MsaObservationFolderFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The separator provider must be set before the first appendSeparator call, because every
        // section below is started through it.
        setSeparatorProvider(new TabbedPaneSeparatorProvider());

        appendSeparator("Catalogs");
        appendForm(getFormModel().getCatalogs(), -1000);

        appendSeparator("Planner");
        appendForm(getFormModel().getSimplePlanner(), -1000);

        // The Bean Planner section is added only in developer mode, so section order is Catalogs,
        // Planner, then optionally Bean Planner, then Plans.
        if (SystemProperties.isDeveloperMode()) {
            appendSeparator("Bean Planner");
            appendForm(getFormModel().getBeanPlanner(), -1000);
        }

        appendSeparator("Plans");
        appendForm(getFormModel().getPlans(), -1000);

    }

    /**
     * appendEditors dereferences getFormModel() directly, so rebuilding is allowed only when a
     * model exists.
     */
    @Override
    protected boolean shouldRebuildForm() {
        return null != getFormModel();
    }

}
