/*
 * Builds the edit form for an FGS focus template: a detector editor, the exposure's own form, and
 * an editable table of relative focus positions bound to the template's delta container. The table
 * controls are stored in a CoSI holder so that updateDocumentElementTableControls, marked as a
 * CoSI constraint, can show or hide the add and insert buttons from the current position count.
 * Until appendRelativePositionsTable has created the controls, that constraint only computes the
 * flag and changes nothing.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;

public class FgsFocusTemplateFormBuilder extends JwstFormBuilder<FgsFocusTemplate> {

	/**
	 * Empty until appendRelativePositionsTable fills it, so every reader must handle a null value.
	 */
	final CosiObject<DocumentElementTableControls> fControls = new CosiObject<>();

	public FgsFocusTemplateFormBuilder() {
		Cosi.completeInitialization(this, FgsFocusTemplateFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		// One right-aligned label column at least 85dlu wide, then five fill columns separated by
		// gaps; only the last one grows.
		return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, "
				+ "fill:pref, 3dlu, fill:pref:grow";
	}

	@Override
	public void appendEditors() {
		appendFieldLabel("Detector");
		appendFieldEditor("Detector", 1);
		nextLine();
		append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
		nextLine();
		appendSeparator("Relative Positions");
		appendRelativePositionsTable();
	}

	void appendRelativePositionsTable() {
		// Diagnostics and row-number columns come first, followed by a single data column for the
		// DELTA field.
		final DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
						DocumentElementColumnModel.SpecialColumn.ROW_NUMBER },
				new String[] { FgsTemplateFieldFactory.DELTA });
		// The upper limit of 20 positions stated here is the same one allowedToAddMoreRows
		// enforces.
		append(new JLabel("<html><i>There are 3 options:<ul><li>Use the default scan (returns to original Focus)<li>"
				+ "Create a custom scan of 2 to 20 positions (returns to original Focus, order will be optimized)"
				+ "<li>Reset the Focus by specifying only 1 position</i></html>"), -1000);
		nextLine();
		appendFieldRow("Use Default Focus Scan", 1);
		// Rows are FgsFocusDelta elements of the delta container, so adding, removing or
		// reordering rows edits that container directly.
		final DocumentElementRowModel<FgsFocusDelta> lRowModel = new DocumentElementRowModel<>(getFormModel().getDeltaContainer(),
				FgsFocusDelta.class, lColumnModel);
		lRowModel.setTableAllowsEditing(true);
		final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
		// New rows are created through the container's factory; the controls are kept in fControls
		// so the constraint below can reach them.
		fControls.set(new DocumentElementTableControls(lTable, getFormModel().getDeltaContainer().getFactory(), FormFactory.getContext()));
		fControls.get().setTablePreferredSize(600, 200);
		fControls.get().setShowOrderingButtons(true);
		fControls.get().setShowRemoveButton(true);
		// Add and insert buttons are not set here; their visibility comes only from
		// updateDocumentElementTableControls.
		fControls.get().setShowDuplicateButton(false);
		appendFieldLabel("Relative Positions");
		addTdeToCurrentLabelAndSeparator(getFormModel().getDeltaContainer());
		append((Component) fControls.get(), -1000);
		nextLine();
	}

	/**
	 * Dependent on number of positions
	 *
	 * @return True if user should be allowed to add more rows, false otherwise.
	 */
	private boolean allowedToAddMoreRows() {
		// With no model yet, adding stays allowed, so the buttons default to visible.
		if (getFormModel() == null)
		{
			return true;
		}
		final List<FgsFocusDelta> lPositions = getFormModel().getRelativePositions();
		// For example, 19 positions returns true and 20 returns false, which caps the table at 20
		// rows through the buttons.
		if (lPositions.size() >= 20) {
			return false;
		}
		return true;
	}

	@CosiConstraint
	private void updateDocumentElementTableControls() {
		// The same flag drives both add and insert, since either would grow the list past the
		// limit.
		final boolean addButtonVisible = allowedToAddMoreRows();
		// Null before the table is built, so nothing can be updated yet.
		if (fControls.get() != null) {
			fControls.get().setShowAddButton(addButtonVisible);
			fControls.get().setShowInsertButton(addButtonVisible);
		}
	} // updateDocumentElementTableControls

} // FgsFocusTemplateFormBuilder
