/*
 * Drives the dialog in which a user names a new smart candidate set and lists the source filters
 * that pick its members from an existing source set. The form shows which set is being filtered, a
 * name field, and an editable table of the model's filter definitions. The table's controls offer
 * the model's filter creation actions, with the scripted filter added only in developer mode. A
 * CoSI constraint enables the Make button only when there is a name and at least one filter, and
 * makes it the default button. Cancel always closes the dialog, while Make closes it only when
 * creation returns a set.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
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
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.utilities.SystemProperties;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class MsaSmartCandidateSetBuilderFormBuilder extends JwstFormBuilder<MsaSmartCandidateSetBuilder> {

    /**
     * The model's creation action runs with this form as its performer; if it returns null, the
     * dialog stays open and the name and filters are kept for another try.
     */
    private final JButton fImportButton = AnalyticsAction.addAnalytics(new JButton(
            new AbstractAction("Make Candidate Set") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Actually create the smart candidate set
                    MsaSmartCandidateSet lNewSmartSet = ((MsaSmartCandidateSetBuilder) getFormModel()).fCreateSmartSet.performCreation(MsaSmartCandidateSetBuilderFormBuilder.this);
                    if (lNewSmartSet != null) {
                        performAction(new DialogCloseRequest());
                    }
                }
            }), AnalyticsTracker.Category.FE, "MsaSmartCandidateSetBuilderFormBuilder/MakeSmartSet");

    private final JButton fCancel = AnalyticsAction.addAnalytics(new JButton(
            new AbstractAction("Cancel") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    performAction(new DialogCloseRequest());
                }
            }), AnalyticsTracker.Category.FE, "MsaSmartCandidateSetBuilderFormBuilder/Cancel");

    private final Box fButtonBox = Box.createHorizontalBox();

    /**
     * Returns a new {@link MsaSmartCandidateSetBuilderFormBuilder} and also completes CoSI setup
     * so you don't have to.
     */
    public MsaSmartCandidateSetBuilderFormBuilder() {
        // The leading glue takes the spare width, so Cancel and Make sit at the right end of the
        // row, in that order.
        fButtonBox.add(Box.createGlue());
        fButtonBox.add(fCancel);
        fButtonBox.add(fImportButton);

        // This is the constructor's last step, after the buttons are laid out, and it completes
        // CoSI setup for this class, which includes the cosiEnableButtons constraint below.
        Cosi.completeInitialization(this, MsaSmartCandidateSetBuilderFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        append(new JLabel("This candidate set will be a sub-set of the sources in "
                + getFormModel().getSourceSetToFilter()),
                -1000);
        // Name
        appendFieldRow("Name", -1000);

        // Build the table model for the filter definitions
        DocumentElementColumnModel lColModel = new DocumentElementColumnModel();
        // The one column is a string value column whose cells edit through a popup editor tied to
        // this form.
        StringValueColumn lValueColumn = new StringValueColumn(new TinaPopupCellEditor(this));
        lColModel.addColumn(lValueColumn);
        // The row model gets its rows through this calculator, which reads the model's current
        // filter list when called rather than holding a copy.
        Calculator<List<MsaSourceFilterDefinition>> lFiltersCalc = new Calculator<List<MsaSourceFilterDefinition>>() {
            @Override
            public List<MsaSourceFilterDefinition> calculate() {
                return getFormModel().getFilterDefinitions();
            }
        };

        // Create a document element row model for the set of filter definitions
        DocumentElementRowModel<MsaSourceFilterDefinition> lFilters = new DocumentElementRowModel<MsaSourceFilterDefinition>((TinaDocumentElement) getFormModel(), lFiltersCalc, lColModel);
        lFilters.setTableAllowsEditing(true);
        DocumentElementJTable lTable = new DocumentElementJTable(lFilters);
        // This Swing client property stops a keystroke on a cell from starting an edit, so editing
        // starts only through the controls set up below.
        lTable.putClientProperty( "JTable.autoStartsEdit", Boolean.FALSE );

        // Rebuild the current list of creation actions
        Collection<CreationAction> lCommonCreationActions = ImmutableList.of(getFormModel().fIDFilter,
                getFormModel().fCoordinatesFilter,
                getFormModel().fR50Filter,
                getFormModel().fFWHMFilter,
                getFormModel().fSizeFilter,
                getFormModel().fRedshiftFilter,
                getFormModel().fReferenceStarFilter,
                getFormModel().fStellarityFilter,
                getFormModel().fWeightFilter,
                getFormModel().fAreaFilter,
                getFormModel().fEllipticityFilter,
                getFormModel().fThetaFilter,
                getFormModel().fMagnitudeFilter,
                getFormModel().fMagnitudeErrorFilter,
                getFormModel().fNumberFilter
        );
        // The common list has 15 filter actions, and developer mode adds fScriptedFilter to give
        // 16.
        Collection<CreationAction> lCreationActions = !SystemProperties.isDeveloperMode() ? lCommonCreationActions : ImmutableList.<CreationAction>builder().addAll(lCommonCreationActions).add(getFormModel().fScriptedFilter).build() ;

        // Create the table controls
        DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, lCreationActions, "Filter", FormFactory.getContext());
        // Of the table buttons, only Remove and Edit are shown; ordering, Duplicate and Insert are
        // hidden.
        lControls.setTablePreferredSize(600, 200);
        lControls.setShowOrderingButtons(false);
        lControls.setShowDuplicateButton(false);
        lControls.setShowInsertButton(false);
        lControls.setShowRemoveButton(true);
        lControls.setShowEditButton(true);
        // Column 0 is the single value column added above, so any automatic edit opens on the
        // filter's value.
        lControls.setAutoEditColumn(0);

        lControls.setStartAutoEdit(true);

        // And append to the form
        append(lControls, -1000);
        // Starts a new row, so the button box sits below the filter table instead of beside it.
        nextLine(1);

        append(fButtonBox, -1000);
    }

    @Override
    protected boolean shouldRebuildForm()
    {
        // The MsaSmartCandidateSetBuilderForm dialog is reused, but we want to rebuild the form every time it is displayed.
        // Simply refer to the source set so that the form rebuild is triggered when that changes.
        MsaSmartCandidateSetBuilder lFormModel = getFormModel();
        // The model can still be null here, so the source set is read only when one is set.
        if (lFormModel != null) {
            lFormModel.getSourceSetToFilter();
        }
        return super.shouldRebuildForm();
    }

    /**
     * The Make button needs a model, a non-null name and a non-empty filter list; an empty but
     * non-null name still passes the name check.
     */
    @SuppressWarnings("unused")
    @CosiConstraint
    private void cosiEnableButtons() {
        // Enable the Make button only when there is at least a name and one filter definition
        fImportButton.setEnabled((getFormModel() != null) && (getFormModel().getName() != null) &&
                !getFormModel().getFilterDefinitions().isEmpty());

        // Make the Make button the default button for the form.
        if (fButtonBox.getRootPane() != null) {
            // The root pane is null until the box is inside a window, so the default button is set
            // only once the form is shown.
            fButtonBox.getRootPane().setDefaultButton(fImportButton);
        }
    }
}
