/*
 * Builds the investigator form for a proposal and adds an address button that opens a browser page
 * for the investigator's unique ID. The static block registers this builder as a cell-editor
 * provider. appendEditors reads the GI-draft flag of the enclosing proposal and the investigator's
 * last name to choose which rows appear. A CoSI constraint enables the button's shared action only
 * while a unique ID exists.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.apt.view.InvestigatorFormBuilder;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.utilities.BrowserLauncher;
import edu.belsavel.utilities.StringUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * This class overrides the base {@link InvestigatorFormBuilder} to provide Roman-specific
 * investigator fields and to provide a "Update This Address" button, which takes a user to
 * ProPer to confirm or update the address information.
 */
public class RomanInvestigatorFormBuilder<T extends Investigator> extends InvestigatorFormBuilder<T> {

	static {
		// Runs once at class load, before any instance exists, pairing the editors-info class with
		// this builder as a FormCellEditorProvider.
		TinaAdapterFactory.registerTinaAdapter(DocumentModelFormCellEditorsInfo.class, RomanInvestigatorFormBuilder.class, new Class[]{FormCellEditorProvider.class});
	}

	public RomanInvestigatorFormBuilder() {
		// Java runs field initializers before this body, so fAddressChangeAction already exists
		// when CoSI initialization reaches constrainUpdateButtonState.
		Cosi.completeInitialization(this, RomanInvestigatorFormBuilder.class);
	}

//   Add fixed text to the bottom of the Investigator Form
	protected void appendFAQ() {
		Box lBox = Box.createHorizontalBox();
		lBox.add(new JLabel("Is your address not found? Other questions? "));
		append(lBox, -1000);
		nextLine(1);
	}

	protected AbstractAction fAddressChangeAction = new AbstractAction("Update This Address") {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only reached with a non-null ID in normal use, because the constraint below disables
			// the action while the ID is null.
			String lUniqueID = getFormModel().getUniqueID();
			BrowserLauncher.openURL(ProPerClient.getProPerUpdateAddressURL(lUniqueID), true);
		}
	};

	@Override
	protected void appendEditors() {
		// Requires the form model to sit under a RomanProposalInformation; otherwise the cast or
		// the call fails.
		boolean lGiDraft = ((RomanProposalInformation)getFormModel().getFirstAncestor(RomanProposalInformation.class)).isGiDraft();
		if (lGiDraft) {
			append(new JLabel("GI programs will enter Investigators using the web form at the time of submission."), -1000);
			nextLine();
		}
		// Cases: not a GI draft gives editors, extras, separator and button; a GI draft with a
		// last name gives the note, editors and extras; a GI draft with no last name gives only
		// the note.
		boolean lSpecified = !StringUtils.isNullOrEmpty(getFormModel().getLastName());
		if (!lGiDraft || lSpecified) {
			super.appendEditors();
			appendExtras();
		}
		if (!lGiDraft) {
			appendSeparatorSameColumnSpec();
			appendButtons();
		}
	}

	protected void appendExtras() {
		appendFieldRow("Co-Principal Investigator", -1000);
		appendFieldRow("US Admin CoI", -1000);
		appendFieldLabel("Technical Contact");
		appendFieldEditor("Contact", -1000);
		nextLine(1);
	}

	protected void appendButtons() {
		Box lBox = Box.createHorizontalBox();
		setLeadingColumnOffset(4);
		// The button is wrapped so that its clicks are recorded under the FE analytics category.
		lBox.add(AnalyticsAction.addAnalytics(new JButton(fAddressChangeAction), AnalyticsTracker.Category.FE));
		append(lBox, -1000);
		nextLine(1);
	}

	@CosiConstraint
	private void constrainUpdateButtonState() {
		// The constraint can run before a form model is attached, so a null model leaves the
		// action's state unchanged.
		if (getFormModel() != null) {
			fAddressChangeAction.setEnabled(getFormModel().getUniqueID() != null);
		}
	}
}
