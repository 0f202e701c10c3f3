package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.SystemProperties;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSetBuilder;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSourceFilterDefinition;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.form.table.TinaPopupCellEditor;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class MsaSmartCandidateSetBuilderFormBuilder extends JwstFormBuilder<MsaSmartCandidateSetBuilder> {
    /**
     * The dialog closes only when performCreation returns a set; when it returns null, the dialog
     * stays open with its entries so the user can correct them.
     */
    private final JButton fImportButton = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Make Candidate Set") {
        public void actionPerformed(ActionEvent iActionEvent) {
            MsaSmartCandidateSet iCandidateSet = getFormModel().fCreateSmartSet.performCreation(MsaSmartCandidateSetBuilderFormBuilder.this);

            //  Close the dialog only when a candidate set was created
            if (iCandidateSet != null) {
                performAction(new DialogCloseRequest());
            }
        }
    }), AnalyticsTracker.Category.FE, "MsaSmartCandidateSetBuilderFormBuilder/MakeSmartSet");

    private final JButton fCancel = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Cancel") {
        public void actionPerformed(ActionEvent iE) {
            performAction(new DialogCloseRequest());
        }
    }), AnalyticsTracker.Category.FE, "MsaSmartCandidateSetBuilderFormBuilder/Cancel");

    private final Box fButtonBox = Box.createHorizontalBox();

    public MsaSmartCandidateSetBuilderFormBuilder() {
        fButtonBox.add(Box.createGlue());
        fButtonBox.add(fCancel);
        fButtonBox.add(fImportButton);

        // This comes last in the constructor so that Cosi setup runs after the buttons exist and
        // are placed in the box. cosiEnableButtons sets the state of fImportButton.
        Cosi.completeInitialization(this, MsaSmartCandidateSetBuilderFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        //  Add a label that lets people know what set is going to get filtered
        append(new JLabel("This candidate set will be a sub-set of the sources in " +
                getFormModel().getSourceSetToFilter()), -1000);

        appendFieldRow("Name", -1000);

        // create a column model with a single column that allows editing and holds strings
        DocumentElementColumnModel columnModel = new DocumentElementColumnModel();
        // The table has only this one string column, which is column 0 in setAutoEditColumn below.
        columnModel.addColumn(new StringValueColumn(new TinaPopupCellEditor(this)));

        // create a data source for our table -- the list of filters defined for this smart candidate set
        Calculator dataSource = new Calculator<List<MsaSourceFilterDefinition>>() {
            public List<MsaSourceFilterDefinition> calculate() {
                return getFormModel().getFilterDefinitions();
            }
        };

        // create a row model that allows editing
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel(), dataSource, columnModel);
        rowModel.setTableAllowsEditing(true);

        // create a table that allows editing and does not automatically put a new row into edit-mode when it gains focus
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        // create initial list of filter prototypes, then add a scripted filter prototype if we're in developer mode
        ImmutableList<TinaDocumentElement> filters = ImmutableList.<TinaDocumentElement>of(
                getFormModel().fMagnitudeFilter,
                getFormModel().fSizeFilter,
                getFormModel().fRedshiftFilter,
                getFormModel().fWeightFilter,
                getFormModel().fNumberFilter);
        ImmutableList<TinaDocumentElement> filterPrototypes = SystemProperties.isDeveloperMode() ?
                ImmutableList.<TinaDocumentElement>builder().addAll(filters).add(getFormModel().fScriptedFilter).build() : filters;

        // create table row controls and a panel to include both the table and the controls buttons
        DocumentElementTableControls tableControls = new DocumentElementTableControls(table, filterPrototypes, "Filter", FormFactory.getContext());
        tableControls.setTablePreferredSize(600, 200);
        // Only remove and edit are offered. Rows can't be reordered, duplicated or inserted at a
        // position, so new filters come only from the prototype list.
        tableControls.setShowOrderingButtons(false);
        tableControls.setShowDuplicateButton(false);
        tableControls.setShowInsertButton(false);
        tableControls.setShowRemoveButton(true);
        tableControls.setShowEditButton(true);
        // A newly added filter opens straight into editing of its single column.
        tableControls.setAutoEditColumn(0);
        tableControls.setStartAutoEdit(true);

        //  Put the table with its buttons into the form
        append(tableControls, -1000);

        //  Add an extra blank line
        nextLine(1);

        // Add the button box filled with the cancel and the import buttons
        append(fButtonBox, -1000);
    }

    @Override
    protected void appendMissingEditors() {
        // Do nothing. This form is created using appendEditors().
    }

    /**
     * The value read here is discarded; only the read itself matters. The rebuild decision still
     * comes from the superclass.
     */
    @Override
    protected boolean shouldRebuildForm() {
        // When the source set to filter changes. rebuild the form so that the correct getSourceSetToFilter will be listed in form header
        if (getFormModel() != null) {
            getFormModel().getSourceSetToFilter();
        }
        return super.shouldRebuildForm();
    }

    /**
     * Make Candidate Set is enabled only when there is a model, the model has a name, and at least
     * one filter is defined. An empty filter list keeps the button disabled.
     */
    @CosiConstraint
    private void cosiEnableButtons() {
        // We need something to work with to enable buttons.
        fImportButton.setEnabled((getFormModel() != null) && (getFormModel().getName() != null) && !getFormModel().getFilterDefinitions().isEmpty());
    }
}
