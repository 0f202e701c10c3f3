/*
 * Builds the form for a link container as a single editable table of its link requirements.
 * RomanLinksRowModelCalculator supplies the rows, sorted by sLinkSorter, which lists timing-link
 * classes before position-angle classes. New rows are added through an "Add..." action that pops
 * up one submenu per sorter group, with one item per requirement class. That add action is
 * disabled when the container is parallel.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.requirements.DocumentElementSorter;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.model.requirements.RomanAfterLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientFromLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSameOrientLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSequenceLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanTimeSeriesLinkRequirement;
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
import java.util.Comparator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RomanLinkContainerFormBuilder extends DocumentModelFormBuilder<RomanLinkContainer> {

	public static final String TIMING_LINKS_CATEGORY = "Timing Links";
	public static final String ORIENT_LINKS_CATEGORY = "Position Angle Links";

	
	/**
	 * Serves both as the row comparator and as the source of menu groups and classes. A class
	 * added here therefore shows up in both the table ordering and the Add menu.
	 */
	protected static final DocumentElementSorter<RomanLinkRequirement> sLinkSorter = DocumentElementSorter
		.<RomanLinkRequirement>builder()

		.add(TIMING_LINKS_CATEGORY, RomanAfterLinkRequirement.class)
		.add(TIMING_LINKS_CATEGORY, RomanSequenceLinkRequirement.class)
		.add(TIMING_LINKS_CATEGORY, RomanTimeSeriesLinkRequirement.class)
		.add(ORIENT_LINKS_CATEGORY, RomanOrientFromLinkRequirement.class)
		.add(ORIENT_LINKS_CATEGORY, RomanSameOrientLinkRequirement.class)
		.build();
	
	public RomanLinkContainerFormBuilder() {
		Cosi.completeInitialization(this, RomanLinkContainerFormBuilder.class);
	}
	
	protected void appendEditors() {

		// Only the diagnostics special column and no named field columns; the editable value
		// column is added next.
		DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[0]);
		StringValueColumn lValueColumn = new StringValueColumn(new RomanSpecialRequirementEditor(this));
		
		RomanLinksRowModelCalculator lRowModelCalc = new RomanLinksRowModelCalculator();
		lCols.addColumn(lValueColumn);
		// Built from a calculator instead of a child class, so rows come from calculate() and
		// arrive already sorted.
		DocumentElementRowModel<RomanLinkRequirement> lRows = new DocumentElementRowModel(getFormModel(), lRowModelCalc, lCols);
		lRows.setTableAllowsEditing(true);

		DocumentElementJTable lTable = new DocumentElementJTable(lRows);
		// Stops typing on a selected row from starting an edit; editing is instead started by the
		// controls on the column set below.
		lTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);		
		
		DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, FormFactory.getContext());
		
	    // Add the ability to have custom actions on the table
		edu.belsavel.tina.form.table.DocumentElementTableControls.CustomTableAction lPopupMenuAction = new edu.belsavel.tina.form.table.DocumentElementTableControls.CustomTableAction("Add...") {
			public void customAction(ActionEvent ae)
			{
				createMenu(ae, lControls);
			}
		};
		// Evaluated once when the editors are built, so it reflects isParallel at that moment.
		lPopupMenuAction.setEnabled(!getFormModel().isParallel());
		lControls.setCustomAction(lPopupMenuAction);

		// Hidden because new rows come only from the "Add..." popup menu.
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
	
	/**
	 * Rebuilding is allowed only while a model is attached; a null model leaves the form as it is.
	 */
	protected boolean shouldRebuildForm() {
		return getFormModel() != null;
	}
	
	protected void createMenu(ActionEvent e, DocumentElementTableControls lTableControls) {

		JPopupMenu lPopupMenu = new JPopupMenu("Select new Special Requirement");

		RomanLinkContainer lFormModel = getFormModel();
		
		// One submenu per link group, with one item per link requirement type
		for (String lActGroupName : sLinkSorter.getGroupNames()) {
			JMenu lSubMenu = new JMenu(lActGroupName);
			Color lCurrentColor = null;
			int nSubmenuItems = 0;
			for (Class<? extends RomanLinkRequirement> lSRClass : sLinkSorter.getElementsByGroup(lActGroupName)) {
				CreationAction<? extends RomanLinkRequirement> lAction = RomanSpecialRequirementContainer.getCreationAction(lFormModel, lSRClass, null);
				// generateAddAction ties the class's creation action to the table, so choosing the
				// item inserts the new requirement there.
				JMenuItem lMenuItem = lSubMenu.add(lTableControls.generateAddAction(lAction));
				nSubmenuItems++;
				lMenuItem.setForeground(lCurrentColor);
			}
			
			// A group with no classes shows as a disabled submenu rather than an empty one.
			if (lSubMenu.getItemCount() == 0){
				lSubMenu.setEnabled(false);
			}
			lPopupMenu.add(lSubMenu);
		}

		// Anchors the popup at the top-left corner of the clicked component. When the source is
		// not a Component, the menu is made visible without an anchor.
		if (e.getSource() instanceof Component) {
			lPopupMenu.show((Component) e.getSource(), 0, 0);
		}
		else {
			lPopupMenu.setVisible(true);
		}
	}

	protected class RomanLinksRowModelCalculator implements Calculator<List<RomanLinkRequirement>> {
		
		public List<RomanLinkRequirement> calculate() {
			
			List<RomanLinkRequirement> oRelevantSRs = getFormModel().getChildren(RomanLinkRequirement.class);
			
			// Sorting on every recalculation keeps the table order independent of the order the
			// children were added in.
			oRelevantSRs.sort(getSorter());
			return oRelevantSRs;
		}
	}
	
	public static Comparator<RomanLinkRequirement> getSorter() {
		
		return sLinkSorter;
	}
}
