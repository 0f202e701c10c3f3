/*
 * Builds the form for a link container: one table of the container's link requirements, with a
 * diagnostics column and an editable value column, plus an "Add..." button that pops up a menu of
 * new link types grouped by category. The static sorter drives both halves. Its group names and
 * classes lay out the popup menu, and it is also the comparator the row calculator uses to order
 * the rows. appendEditors wires the row model, table and controls once per form build. createMenu
 * runs each time the custom action fires, so the menu is rebuilt against the current form model.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.requirements.DocumentElementSorter;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.model.CreationAction;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
public class JwstLinkContainerFormBuilder extends JwstFormBuilder<JwstLinkContainer> {

    /**
     * Each category name is both a key in the sorter and the label of a submenu the user sees, so
     * renaming it changes the menu text.
     */
    public static final String TIMING_LINKS_CATEGORY = "Timing Links";
    public static final String ORIENT_LINKS_CATEGORY = "Position Angle Links";

    /**
     * Categories + classes of link requirements, in the order they should appear in the "Add..." menu.
     */
    protected static final DocumentElementSorter<JwstLinkRequirement> sLinkSorter = DocumentElementSorter.<JwstLinkRequirement>builder()
            .add(TIMING_LINKS_CATEGORY, AfterObservationLinkRequirement.class)
            .add(TIMING_LINKS_CATEGORY, GroupWithinLinkRequirement.class)
            .add(ORIENT_LINKS_CATEGORY, OrientFromLinkRequirement.class)
            .add(ORIENT_LINKS_CATEGORY, SameOrientLinkRequirement.class)
            .build();


    public JwstLinkContainerFormBuilder() { Cosi.completeInitialization(this, JwstLinkContainerFormBuilder.class); }


    @Override
    protected void appendEditors() {

        // This model starts with the diagnostics column and no named field columns; the value
        // column added next is the one setAutoEditColumn(1) points at below.
        DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS }, new String[0]);

        // Cell values are edited through a JwstSpecialRequirementEditor bound to this builder, so
        // edits go through the form.
        StringValueColumn lValueColumn = new StringValueColumn(new JwstSpecialRequirementEditor(this));

        // Rows come from this calculator rather than from a child class, so the table shows them
        // in sorter order instead of document order.
        JwstLinksRowModelCalculator lRowModelCalc = new JwstLinksRowModelCalculator();

        lCols.addColumn(lValueColumn);

        // Now build our row model ...
        final DocumentElementRowModel<JwstLinkRequirement> lRows = new DocumentElementRowModel<JwstLinkRequirement>(getFormModel(), lRowModelCalc, lCols);
        lRows.setTableAllowsEditing(true);
        final DocumentElementJTable lTable = new DocumentElementJTable(lRows);
        // Switching off the Swing "JTable.autoStartsEdit" property stops a stray keystroke from
        // opening a cell editor; editing is started through the controls' auto-edit settings
        // below.
        lTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, FormFactory.getContext());

        // Custom action to provide popup window for choosing ...
        final DocumentElementTableControls.CustomTableAction lPopupMenuAction = new DocumentElementTableControls.CustomTableAction("Add...") {
            @Override
            public void customAction(ActionEvent ae) {
                createMenu(ae, lControls);
            }
        };
        lControls.setCustomAction(lPopupMenuAction);
        lControls.setShowInsertButton(false);
        lControls.setTablePreferredSize(600, 200);
        lControls.setShowOrderingButtons(false);
        lControls.setShowRemoveButton(true);
        lControls.setShowDuplicateButton(false);
        lControls.setShowEditButton(true);
        lControls.setStartAutoEdit(true);
        lControls.setAutoEditColumn(1);

        append(lControls, -1000);

    }


    @Override
    protected boolean shouldRebuildForm() {
        // A model is required because the row calculator calls getFormModel().getChildren while
        // the form is being built.
        return getFormModel() != null;
    }


    /**
     * Builds our popup menu, according to our plan ...
     *
     * @param lTableControls used to generate the add actions for the menu items.
     */
    protected void createMenu(final ActionEvent e, final DocumentElementTableControls lTableControls) {
        final JPopupMenu lPopupMenu = new JPopupMenu("Select new Special Requirement");

        JwstLinkContainer lFormModel = (JwstLinkContainer) getFormModel();
        // Each group name of the sorter becomes one submenu, and each class registered under it
        // becomes one item.
        for (String lActGroupName : sLinkSorter.getGroupNames()) {
            JMenu lSubMenu = new JMenu(lActGroupName);
            Color lCurrentColor = null;
            int nSubmenuItems = 0;

            // Add all actions for the Special Requirements in this group ...
            for (Class<? extends JwstLinkRequirement> lSRClass : sLinkSorter.getElementsByGroup(lActGroupName)) {
                CreationAction<? extends JwstLinkRequirement> lAction = JwstSpecialRequirements.getCreationAction(lFormModel, lSRClass, null);
                // generateAddAction wraps the creation action, so choosing an item adds the new
                // requirement through the table controls, just as the standard add button would.
                JMenuItem lMenuItem = lSubMenu.add(lTableControls.generateAddAction(lAction));
                nSubmenuItems++;
                lMenuItem.setForeground(lCurrentColor);
            }
            // If there are no subitems, disable the menu itself ...
            if (lSubMenu.getItemCount() == 0) {
                lSubMenu.setEnabled(false);
            }

            lPopupMenu.add(lSubMenu);
        }

        // When the event comes from a component (normally the "Add..." button), the menu opens at
        // that component's top-left corner; otherwise it is shown with no invoker.
        if (e.getSource() instanceof Component) {
            lPopupMenu.show((Component)e.getSource(), 0, 0);
        } else {
            lPopupMenu.setVisible(true);
        }
    }


    /**
     * Our default row model calculator covers every link requirement currently in our model.
     */
    protected class JwstLinksRowModelCalculator implements Calculator<List<JwstLinkRequirement>> {
        @Override
        public List<JwstLinkRequirement> calculate() {
            // Every JwstLinkRequirement child of the container becomes a row, whatever its
            // category.
            List<JwstLinkRequirement> oRelevantSRs = getFormModel().getChildren(JwstLinkRequirement.class);

            // Collections.sort is stable, so requirements the sorter ranks as equal keep the order
            // getChildren returned them in.
            Collections.sort(oRelevantSRs, getSorter());
            return oRelevantSRs;
        }
    }


    /**
     * Return our default link requirements sorter, based on category
     */
    public static Comparator<JwstLinkRequirement> getSorter() { return sLinkSorter; }
}
