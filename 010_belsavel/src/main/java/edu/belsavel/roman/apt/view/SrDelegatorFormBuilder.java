/*
 * Builds the form that lists and edits the special requirements of the row currently selected on
 * the form model, with a heading label above a table. The table rows, the heading text, the
 * enabled state of the add action and the table height all derive from getCurrentSrSource, which
 * is null when no row is selected. Constraints registered with Propagator recompute the heading,
 * the enabled state and the height. The add action opens a popup with one entry per supported
 * requirement type, and each entry adds a new requirement through the table controls.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.requirements.SpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.tina.controller.TinaExportPane;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.SrDelegatorFormModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SrDelegatorFormBuilder extends TinaFormBuilder<SrDelegatorFormModel> {

    public SrDelegatorFormBuilder() {
        Cosi.completeInitialization(this, SrDelegatorFormBuilder.class);
    }

    protected void appendEditors() {
        setLeadingColumnOffset(0);

        JLabel lWhichObs = new JLabel(" ");
        append(lWhichObs, -1000);
        nextLine();

        // The selected case opens with a plain html tag and bolds the parent name; with no form
        // model or no selected source, the prompt is shown in dark blue instead.
        Propagator.addConstraint(new Constraint(lWhichObs, "update which-obs label") {
            @Override
            public void run() {
                String lDarkBlue = "<html><font color=\"#00006b\">";
                String lMessage = Optional.ofNullable(getFormModel())
                        .map(SrDelegatorFormModel::getCurrentSrSource)
                        .map(tde -> "<html>Special Requirements for <b>" + tde.getParent())
                        .orElse(lDarkBlue + "Select a row in the table above to edit its Special Requirements");
                lWhichObs.setText(lMessage);
            }
        });

        // The diagnostics special column comes first, and the string value column, edited by a
        // RomanSpecialRequirementEditor bound to this builder, is added after it.
        DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS});
        StringValueColumn lValueColumn = new StringValueColumn(new RomanSpecialRequirementEditor(this));
        lCols.addColumn(lValueColumn);

        // Yields an empty list when there is no form model or no selected source, so the table
        // shows no rows instead of failing.
        Calculator<List<RomanSpecialRequirement>> lRowModelCalc = () -> Optional.ofNullable(getFormModel())
                .map(SrDelegatorFormModel::getCurrentSrSource)
                .map(SpecialRequirementContainer::getRequirements)
                .orElse(List.of());
        // getFormModel() must be non-null here, because getParent is called on it directly.
        DocumentElementRowModel<RomanSpecialRequirement> lRows = new DocumentElementRowModel<>(getFormModel().getParent(),
                lRowModelCalc, lCols);
        lRows.setTableAllowsEditing(true);

        final DocumentElementJTable lTable = new DocumentElementJTable(lRows);

        // Keep the table from starting an edit on its own when a key is typed.
        lTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        final DocumentElementTableControls lControls =
                new DocumentElementTableControls(lTable, FormFactory.getContext());
        final DocumentElementTableControls.CustomTableAction lPopupMenuAction =
                new DocumentElementTableControls.CustomTableAction("Add Requirement...") {
                    @Override
                    public void customAction(ActionEvent e) {
                        createMenu(e, lControls);
                    }
                };
        // The add action is enabled only when a model exists, a source is selected and at least
        // one requirement type is supported; an empty type list would give an empty popup.
        Propagator.addConstraint(new Constraint(this, "Enable add button") {
            @Override
            public void run() {
                lPopupMenuAction.setEnabled(getFormModel() != null &&
                        getFormModel().getCurrentSrSource() != null &&
                        !getFormModel().getSupportedSRTypes().isEmpty());
            }
        });
        lControls.setCustomAction(lPopupMenuAction);
        lControls.setShowInsertButton(false);
        // Sets the size once while the editors are built; the constraint below updates it after
        // that.
        lControls.setTablePreferredSize(600, getPreferredSRTableHeight(lRowModelCalc));
        // Keep the table height in step with the number of rows.
        Propagator.addConstraint(new Constraint(this, "update table size") {
            @Override
            public void run() {
                lControls.setTablePreferredSize(600, getPreferredSRTableHeight(lRowModelCalc));
            }
        });

        // Only remove and edit are offered, because additions go through the custom popup action
        // and the insert button is hidden above.
        lControls.setShowOrderingButtons(false);
        lControls.setShowRemoveButton(true);
        lControls.setShowDuplicateButton(false);
        lControls.setShowEditButton(true);
        lControls.setStartAutoEdit(true);
        lControls.setAutoEditColumn(1);

        append(lControls, -1000);
        nextLine();
    }

    /**
     * The form is rebuilt only when a form model is present, since appendEditors dereferences it.
     */
    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }

    /**
     * Computes the preferred SR table height.
     *
     * @param lRowModelCalculator Function for obtaining the current rows
     * @return preferred height of the table in pixels
     */
    protected int getPreferredSRTableHeight(final Calculator<? extends List<?>> lRowModelCalculator) {
        // Two fixed heights: up to five rows gives 100, more gives 200. For example, 0 or 5 rows
        // give 100 and 6 rows give 200.
        final int lPreferredHeight;
        int lNumRows = lRowModelCalculator.calculate().size();
        if (lNumRows <= 5)
            lPreferredHeight = 100;
        else lPreferredHeight = 200;
        return lPreferredHeight;
    }

    /**
     * Create and show a menu of special requirements that a user can select.
     */
    protected void createMenu(ActionEvent e, DocumentElementTableControls lTableControls) {
        JPopupMenu lPopupMenu = new JPopupMenu("Select new Special Requirement");

        // The source is read again here because the selection may have changed after the action
        // was enabled; with no source the popup is not shown.
        SrDelegatorFormModel lDelegator = getFormModel();
        RomanSpecialRequirementContainer lSrContainer = lDelegator.getCurrentSrSource();
        if (lSrContainer == null) return;

        addSRMenuItems(lTableControls, lPopupMenu, lSrContainer);

        // The popup is anchored at the top-left corner (0, 0) of the component that fired the
        // action; any other event source only makes the popup visible.
        if (e.getSource() instanceof Component) {
            lPopupMenu.show((Component) e.getSource(), 0, 0);
        } else {
            lPopupMenu.setVisible(true);
        }
    }

    /**
     * Adds one menu item per type, in the order getSupportedSRTypes returns them, each wired to an
     * add action built from the container's creation action for that type.
     */
    protected void addSRMenuItems(DocumentElementTableControls iTableControls, final JPopupMenu oPopupMenu, RomanSpecialRequirementContainer lSrContainer) {
        for (Class<? extends RomanSpecialRequirement> lSRClass : getFormModel().getSupportedSRTypes()) {
            CreationAction<? extends RomanSpecialRequirement> lAction =
                    RomanSpecialRequirementContainer.getCreationAction(lSrContainer, lSRClass);
            AbstractAction lAddAction = iTableControls.generateAddAction(lAction);
            // A type stays selectable if the container allows several of it or has none yet. For
            // example, a single-instance type that is already present appears disabled.
            lAddAction.setEnabled(lSrContainer.multipleAllowed(lSRClass) || !lSrContainer.hasRequirement(lSRClass));
            JMenuItem lMenuItem = oPopupMenu.add(lAddAction);
            // Restricted requirement types are shown in the engineering colour so they stand out
            // in the menu.
            if (LimitedAccessParametersManager.isRestricted(lSRClass))
                lMenuItem.setForeground(TinaExportPane.ENGINEERING_COLOR);
        }
    }


}
