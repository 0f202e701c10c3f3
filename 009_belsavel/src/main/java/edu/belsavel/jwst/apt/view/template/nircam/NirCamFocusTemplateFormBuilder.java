/*
 * Builds the NIRCam focus template form: a Module row, the nested exposure form, a grid of
 * starting parameters per linear actuator and an editable table of absolute actuator positions.
 * The table controls are kept in fControls so that the Cosi constraint method
 * updateDocumentElementTableControls can hide the add, insert and duplicate buttons once the table
 * holds 10 positions. shouldRebuildForm reads the position list and reports a rebuild whenever a
 * model is present.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamLinearActuatorPosition;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.util.List;

import javax.swing.JLabel;

public class NirCamFocusTemplateFormBuilder<T extends NirCamFocusTemplate> extends JwstFormBuilder<NirCamFocusTemplate> {
	
	/**
	 * Stays null until appendLAPositionsTable runs; the constraint method checks for that before
	 * touching it.
	 */
	DocumentElementTableControls fControls = null;
	
	public NirCamFocusTemplateFormBuilder() {
		Cosi.completeInitialization(this, NirCamFocusTemplateFormBuilder.class);
	}

	protected String getColumnSpec() {
		// The grid is a right-aligned label column and a 5dlu gap, followed by four growing
		// columns separated by 3dlu. The actuator grid fills three of those columns.
		return "right:max(85dlu;pref), 5dlu,"
				+ "fill:pref:grow, 3dlu, "
				+ "fill:pref:grow, 3dlu, "
				+ "fill:pref:grow, 3dlu, "
				+ "fill:pref:grow";
	}
	
	
	public void appendEditors() {
		appendFieldRow("Module", 1);
		appendForm(getFormModel().getExposure(), -1000);
		appendLinearActuators();
		appendLAPositionsTable();
	}

	// One column per linear actuator: header labels, then one row per starting parameter.
	protected void appendLinearActuators() {
		// An offset of 2 skips the label column and its gap, so the three header labels sit above
		// the editor columns. It is reset to 0 so the following rows start with their own labels.
		setLeadingColumnOffset(2);
		append(new JLabel("Linear Actuator 1"));
		append(new JLabel("Linear Actuator 2"));
		append(new JLabel("Linear Actuator 3"));
		nextLine(1);
		setLeadingColumnOffset(0);
		appendFieldLabel("Starting Position in Steps");
		// Field names carry the suffix 1 to 3 for the actuator whose column they fill.
		appendFieldEditor("Starting Position in Steps 1", 1);
		appendFieldEditor("Starting Position in Steps 2", 1);
		appendFieldEditor("Starting Position in Steps 3", 1);
		nextLine(1);
		appendFieldLabel("Starting Position in Sensor Units");
		appendFieldEditor("Starting Position in Sensor Units 1", 1);
		appendFieldEditor("Starting Position in Sensor Units 2", 1);
		appendFieldEditor("Starting Position in Sensor Units 3", 1);
		nextLine(1);
		appendFieldLabel("Starting Motor Phase");
		appendFieldEditor("Starting Motor Phase 1", 1);
		appendFieldEditor("Starting Motor Phase 2", 1);
		appendFieldEditor("Starting Motor Phase 3", 1);
		nextLine(1);
	}

	void appendLAPositionsTable() {

		// Get column model and row model
		DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[]{
						DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
						DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
				new String[]{"Absolute Position in Steps 1", "Absolute Position in Steps 2",
						"Absolute Position in Steps 3"});

		// Each row is one NirCamLinearActuatorPosition from the template's LA positions container,
		// with diagnostics and row-number columns ahead of the three absolute-position columns.
		DocumentElementRowModel<NirCamLinearActuatorPosition> lRowModel = new DocumentElementRowModel<>(getFormModel()
				.getLaPositionsContainer(), NirCamLinearActuatorPosition.class, lColumnModel);
		lRowModel.setTableAllowsEditing(true);

		// Build table
		DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

		// Build table controls
		fControls = new DocumentElementTableControls(lTable, getFormModel().getLaPositionsContainer().getFactory(), 
				null, FormFactory.getContext());
		
		// pick dims
		fControls.setTablePreferredSize(600, 120);
		// Only the remove and ordering buttons are fixed here; add, insert and duplicate
		// visibility is set by updateDocumentElementTableControls.
		fControls.setShowRemoveButton(true);
		fControls.setShowOrderingButtons(true);

		// Build panel
		appendFieldLabel("Linear Actuator Positions");
		addTdeToCurrentLabelAndSeparator(getFormModel().getLaPositionsContainer());
		append(fControls, -1000);
		nextLine(1);
	}
	
	// Rows may be added while there is no model or the table holds fewer than 10 positions.
	private boolean allowedToAddMoreRows() {
		// With no model, adding is allowed. Otherwise, for example, 9 positions gives true and 10
		// or more gives false.
		if (getFormModel() == null)
			return true;
		
		List<NirCamLinearActuatorPosition> lLAPositions = getFormModel().getLAPositions();

		// hide the Add buttons because the table has hit its maximum capacity.
		if (lLAPositions.size() >= 10)
			return false;

		return true;
	}
	
	@CosiConstraint
	private void updateDocumentElementTableControls() {
		// Marked as a Cosi constraint. The same flag drives the add, insert and duplicate buttons,
		// so all three appear or disappear together.
		boolean addButtonVisible = allowedToAddMoreRows();
		// Before the table is built there are no controls to update.
		if (fControls != null) {
			fControls.setShowAddButton(addButtonVisible);
			fControls.setShowInsertButton(addButtonVisible);
			fControls.setShowDuplicateButton(addButtonVisible);
		}

	}

	@Override
	protected boolean shouldRebuildForm() {
		if (getFormModel() != null) {
			// The list is read and its value discarded. With a model present the method always
			// returns true; without one the superclass decides.
			getFormModel().getLAPositions();
			return true;
		}
		return super.shouldRebuildForm();
	}
}
