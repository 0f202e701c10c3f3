/*
 * Builds the Swing form that edits a proposal-information model, laying its rows out in a fixed
 * column grid and choosing which sections appear from the model's category, phase and flags.
 * appendEditors drives the layout, delegating to helper methods and to an inner sub-form that lays
 * out the proposal flag checkboxes. Request fields decide whether an optional section is shown in
 * full or only as an expander button, and shouldRebuildForm reads the model values that shape the
 * layout. Constraint methods keep labels and the reset button in step with the model. Button
 * listeners run smart accounting, edit database overrides and reset to draft, while the
 * editors-info class, registered in a static block, supplies field editors and commit hooks that
 * show pop-ups.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.ConnectionLabel;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.apt.model.toolinterfaces.submissionclient.SubmittableProposal;
import edu.belsavel.apt.model.toolinterfaces.vtt.SuitabilityAnalyzer;
import edu.belsavel.apt.view.DbPropertyOverridePanel;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalPhase;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.TinaFormRequestField;
import edu.belsavel.tina.form.actions.RequestSaveAsAction;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedDoubleEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.utilities.StringUtils;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Form builder for the proposal information model; every layout method here reads getFormModel()
 * and assumes a model is set, apart from the null-guarded constraint and helper methods.
 */
public class JwstProposalInformationFormBuilder extends JwstFormBuilder<JwstProposalInformation> {

	/**
	 * Shown by WarnOnAllowRestrictedSelected each time a commit leaves Allow Restricted selected.
	 */
	private final static String ALLOW_RESTRICTED_DISCLAIMER = "<html>This option allows Restricted options to be specified for this session only.</html>";
	/**
	 * Shown by TimeRequestInfoPopup only when a time request goes from empty to filled.
	 */
	private final static String TIME_REQUEST_POPUP_NOTE = "<html><body style=width:400>When you request a custom time allocation, you must fill in an explanation below.  This short explanation will appear on the proposal cover page. <p>Include details of your revised time request in the technical description section of your PDF proposal attachment.</html>";

	/**
	 * Suffix for the percent editors in the future-cycle rows; the current cycle string is
	 * appended, so every row names the same cycle.
	 */
	private final static String PERCENT_OF_CYCLE = "% of Cycle ";
	private final static String OrLabel = "or";

	/**
	 * Message for RunSmartAccountingAction; it is passed both as the dialog body (wrapped in a
	 * JLabel) and as the third argument.
	 */
	private final static String RUNNING_SMART_ACCOUNTING_POPUP_NOTE = "<html>This will: <br>" + "<ul>" + "<li>Switch to the Visit Planner Tool.</li>"
			+ "<li>Change the Editor selection to the 'Observations' folder.</li>" + "<li>Run the smart accounting tool in the Visit Planner.</li>"
			+ "</ul></html>";

	/**
	 * Text is set by the "Update Default Label" constraint and shown beside the Exclusive Access
	 * Period editor.
	 */
	private final JLabel fExclusiveAccessDefaultLabel = new JLabel();
	/**
	 * Text is set by updatePpsDbStatusLabel; shown only in the special mode checked at the end of
	 * appendEditors.
	 */
	private final JLabel fOverridesStatusLabel = new JLabel();
	/**
	 * Text is set by cosiUpdateLabel with the model's keyword limit.
	 */
	private final JLabel fScienceKeywordsLabel = new JLabel();

	/**
	 * Optional time-request section; modelCheck is true when the model already holds a requested
	 * time or an explanation, so existing data is not hidden behind the expander.
	 */
	private final TinaFormRequestField fTimeAllocationRequest = new TinaFormRequestField(this, "Request custom time allocation") {
		@Override
		protected boolean modelCheck() {
			return anyNonEmpty(getFormModel().getTimeRequestAsString(), getFormModel().getTimeRequestExplanationAsString());
		}
	};

	/**
	 * Optional future-cycles section.
	 */
	private final TinaFormRequestField fFutureCyclesRequest = new TinaFormRequestField(this, "Future cycles") {
		@Override
		protected boolean modelCheck() {
			return anyNonEmpty(getFormModel().getNextCycleDurationAsString(), getFormModel().getNextCyclePercentAsString(),
					getFormModel().getCyclePlusTwoDurationAsString(), getFormModel().getCyclePlusTwoPercentAsString())
							|| getFormModel().getParallelNextCycle() || getFormModel().getParallelCyclePlusTwo()
							|| getFormModel().isLongTermMonitoring()
									&& (anyNonEmpty(getFormModel().getCyclePlusThreeDurationAsString(), getFormModel().getCyclePlusThreePercentAsString(),
											getFormModel().getCyclePlusFourDurationAsString(), getFormModel().getCyclePlusFourPercentAsString())
											|| getFormModel().getParallelCyclePlusThree() || getFormModel().getParallelCyclePlusFour());
		}
	};

	/**
	 * Optional coordinated-telescopes section; true when any coordinated telescope amount is
	 * non-empty.
	 */
	private final TinaFormRequestField fCoordinatedTelescopesRequest = new TinaFormRequestField(this, "Coordinated telescopes") {
		@Override
		protected boolean modelCheck() {
			return anyNonEmpty(getFormModel().getChandraKsecAsString(), getFormModel().getNOIRLabNightsAsString(), getFormModel().getXmmNewtonKsecAsString(),
					getFormModel().getNRAOHoursAsString(), getFormModel().getHstOrbitsAsString(), getFormModel().getTessTargetsAsString(),
					getFormModel().getALMAHoursAsString(), getFormModel().getNASAKeckNightsAsString());
		}
	};

	/**
	 * The unschedulability explanation row is shown in full only when the model reports it as
	 * explained.
	 */
	private final TinaFormRequestField fExplainUnschedulableObservations = new TinaFormRequestField(this, "Explain unschedulable observations") {
		@Override
		protected boolean modelCheck() {
			return getFormModel().isUnschedulabilityExplained();
		}
	};

	/**
	 * The meteoroid zone justification row is shown in full only when the model says one is
	 * required.
	 */
	private final TinaFormRequestField fExplainMazUsage = new TinaFormRequestField(this, "Supply Meteoroid Zone Justification") {
		@Override
		protected boolean modelCheck() {
			return getFormModel().isMazUsageExplanationRequired();
		}
	};

	/**
	 * The activations sub-form is shown when any of the four kinds of target-of-opportunity
	 * activation is present.
	 */
	private final TinaFormRequestField fNumberOfActivation = new TinaFormRequestField(this, "Number of Target Of Opportunity Activations") {
		@Override
		protected boolean modelCheck() {
			final TargetOfOpportunityActivations lToOActivations = getFormModel().getTargetOfOpportunityActivations();
			return lToOActivations.hasNonDisruptiveToO() || lToOActivations.hasDisruptiveToO() || lToOActivations.hasUltraDisruptiveToO()
					|| lToOActivations.hasFlexToO();
		}
	};

	/**
	 * Added to the Charged Time row only when accounting is stale and the parent proposal uses
	 * smart accounting.
	 */
	private final JButton fSmartAccountingButton = new JButton("Run Smart Accounting");

	private final JLabel fEditNumberLabel;

	private final JButton fOverridesButton;
	private final JButton fResetToDraftButton;

	static {
		TinaAdapterFactory.registerTinaAdapter(JwstProposalInformationEditorsInfo.class, JwstProposalInformationFormBuilder.class,
				new Class[] { FormCellEditorProvider.class });
	}

	/**
	 * Wires button listeners, creates the flag sub-form builder and adds the exclusive-access
	 * label constraint; Cosi.completeInitialization is called last, after every field and the
	 * constraint exist.
	 */
	public JwstProposalInformationFormBuilder() {
		fSmartAccountingButton.addActionListener(this::runSmartAccounting);

		fEditNumberLabel = new JLabel("BelsaVel Edit Number", JLabel.RIGHT);
		fOverridesButton = new JButton("Edit PPS DB Overrides...");
		fOverridesButton.addActionListener(this::showProposalOverridesDialog);
		fResetToDraftButton = new JButton("Reset to Draft...");
		fResetToDraftButton.addActionListener(this::resetToDraft);

		fProposalFlagsSubformBuilder = new ProposalFlagsSubFormBuilder();

		// Keeps fExclusiveAccessDefaultLabel in step with the model: "Default is X" when the
		// default flag is set, empty when the chosen period equals the default, otherwise an
		// override note naming the default.
		Propagator.addConstraint(new Constraint(this, "Update Default Label") {
			@Override
			public void run() {
				// The constraint can run before a model is assigned, so it does nothing then.
				if (getFormModel() == null) {
					return;
				}
				// Get appropriate label.
				String lLabelText = "";
				if (getFormModel().isDefaultExclusiveAccessPeriod()) {
					lLabelText = "Default is " + getFormModel().getDefaultExclusiveAccessPeriod().toString();
				} else if (getFormModel().getExclusiveAccessPeriod() == getFormModel().getDefaultExclusiveAccessPeriod()) {
					lLabelText = "";
				} else {
					lLabelText = "This overrides the default period of " + getFormModel().getDefaultExclusiveAccessPeriod();
				}
				// The grey font wrapper is prepended in all three cases, so an empty message still
				// yields a non-empty HTML string.
				fExclusiveAccessDefaultLabel.setText("<html><font color=#404040>" + lLabelText);
			}

			@Override
			protected int getPriority() {
				// Priority 40, the same value updatePpsDbStatusLabel declares through its
				// annotation.
				return 40;
			}
		});

		Cosi.completeInitialization(this, JwstProposalInformationFormBuilder.class);
	}

	/**
	 * For AR proposals or GO-archival ones, columns 7, 9 and 11 form one group; counting from one
	 * in getColumnSpec these are the first three 40dlu editor columns. Other proposals get an
	 * empty group.
	 */
	@Override
	protected int[][] getColumnGroups() {
		if (getFormModel().getCategory() == JwstProposalInformation.Category.AR || getFormModel().isGoArchival()) {
			return new int[][] { { 7, 9, 11 } };
		} else {
			return new int[][] { {} };
		}
	}

	/**
	 * Fifteen columns: the label column, then editor columns alternating with gap columns at even
	 * positions, ending in a growing column; the spans passed to appendFieldEditor (1, 3, 5, 9)
	 * count gap columns too.
	 */
	@Override
	protected String getColumnSpec() {
		return "right:max(85dlu;pref), 5dlu," + "fill:max(15dlu;pref), 3dlu," + "fill:max(32dlu;pref), 3dlu," + "fill:max(40dlu;pref), 3dlu,"
				+ "fill:max(40dlu;pref), 3dlu, " + "fill:max(40dlu;pref), 3dlu, " + "fill:max(40dlu;pref), 3dlu, " + "fill:max(20dlu;pref):grow";
	}

	/**
	 * Delegates the decision to the superclass and returns it unchanged; the extra work only reads
	 * model values.
	 */
	@Override
	protected boolean shouldRebuildForm() {
		boolean lShouldRebuild = super.shouldRebuildForm();
		// The result is discarded; the Optional only makes the read safe when no model is set.
		Optional.ofNullable(getFormModel()).map(JwstProposalInformation::isSmartAccountingUpToDate);

		// Return values below are discarded, so each call exists only to read the value while the
		// check runs, together with valueAccessed on every request field; these are the values
		// that choose which rows appendEditors builds, so removing one changes which values the
		// check touches.
		if (lShouldRebuild) {
			final JwstProposalInformation lModel = getFormModel();
			lModel.getCycle();
			lModel.getPureParallelProposal();
			lModel.isLongTermMonitoring();
			fTimeAllocationRequest.valueAccessed();
			fFutureCyclesRequest.valueAccessed();
			fCoordinatedTelescopesRequest.valueAccessed();
			fExplainUnschedulableObservations.valueAccessed();
			fExplainMazUsage.valueAccessed();
			fNumberOfActivation.valueAccessed();
			lModel.isMultiObservatory();
			lModel.getMultiObservatoryRole();
			lModel.getProposalPhase();
			lModel.isSubcategoryAllowed();
			lModel.getCoordinatedTelescopesConfirmation();

			// Guarded because the diagnostic constraint may be null.
			if (lModel.getCoordinatedTimeDiagnosticConstraint() != null) {
				lModel.getCoordinatedTimeDiagnosticConstraint().isDiagNeeded();
			}

		}
		return lShouldRebuild;
	}

	/**
	 * True only for the AR category; AR proposals skip the constraints, times and allocation block
	 * and the coordinated telescopes section.
	 */
	protected boolean isArProp() {
		return getFormModel().getCategory() == JwstProposalInformation.Category.AR;
	}

	/**
	 * Lays out the whole form top to bottom; each section is gated by model state, so the same
	 * builder yields different rows per category, phase and flags, and rows must be appended in
	 * display order.
	 */
	@Override
	public void appendEditors() {
		appendFieldRow("Title", -1000);
		appendFieldRow("Abstract", -1000, true);

		appendFieldLabel("Proposal ID");
		appendFieldEditor("Proposal ID", 3);

		final JwstProposalPhase lProposalPhase = getFormModel().getProposalPhase();

		// The edit number row appears only once the proposal phase is submitted.
		if (lProposalPhase.isSubmitted()) {
			TinaFormBuilder.registerHelpTopic(fEditNumberLabel, JwstHelpInfo.PROP_EDIT_NUM);
			append(fEditNumberLabel, 1);
			appendFieldEditor("BelsaVel Edit Number", 3);
		}
		nextLine();

		appendCategoryAndFlags();
		// Nests the flag checkboxes as a sub-form spanning the rest of the row; its border is
		// removed so it sits flush with this form.
		final Component lSubForm = appendForm(getFormModel(), fProposalFlagsSubformBuilder, -1000);
		((JComponent) lSubForm).setBorder(null);

		final boolean isMultiObservatoryChecked = getFormModel().isMultiObservatory();

		// The multi-observatory section is hidden in the approved phase even when the flag is
		// checked.
		if (isMultiObservatoryChecked && getFormModel().getProposalPhase() != JwstProposalPhase.APPROVED) {
			appendMultiObservatoryForm();
		}

		appendFieldRow("Pure Parallel Proposal", 3);
		// Slot count and duration rows appear only for pure parallel proposals.
		if (getFormModel().getPureParallelProposal()) {
			appendPureParallelDurations();
		}

		// Proposal Cycle.
		appendEditorAndLabel("Cycle", 3);

		// The reset button is always placed, but cosiEnableResetToDraft enables it only for
		// submitted proposals.
		append(new ConnectionLabel());
		append(fResetToDraftButton, 1);
		nextLine();

		// Everything up to the Allow Restricted row is skipped for AR proposals.
		if (!isArProp()) {
			// Constraints.
			if (fExplainUnschedulableObservations.shouldShow()) {
				appendFieldRow("Explain Unschedulable", -1000);
			} else {
				setLeadingColumnOffset(2);
				fExplainUnschedulableObservations.insertExpanderButton();
				setLeadingColumnOffset(0);
			}

			if (fExplainMazUsage.shouldShow()) {
				appendFieldRow("Meteoroid Zone Justification", -1000);
			} else {
				setLeadingColumnOffset(2);
				fExplainMazUsage.insertExpanderButton();
				setLeadingColumnOffset(0);
			}

			// Target Of Opportunity Activations.
			if (fNumberOfActivation.shouldShow() && !isSurvey()) {
				final FieldLabel lLabel = appendFieldLabel("<html>Target Of Opportunity<br>Number Of Activations</html>");
				TinaFormBuilder.registerHelpTopic(lLabel, JwstHelpInfo.PROP_NO_OF_ACTIVATIONS);
				appendForm(getFormModel().getTargetOfOpportunityActivations(), -1000);
			} else if (!isSurvey()) {
				setLeadingColumnOffset(2);
				fNumberOfActivation.insertExpanderButton();
				setLeadingColumnOffset(0);
			}

			// Times, data volume.
			appendFieldRow("Science Time (hours)", 3);

			// The parallel time row appears only when the model reports a positive parallel time.
			if (getFormModel().getParallelTime() > 0) {
				appendFieldRow("Parallel Time (hours)", 3);
			}

			// The Charged Time row is added only when the model has a property of that name.
			if (getFormModel().getNamedProperty("Charged Time (hours)") != null) {
				appendFieldLabel("Charged Time (hours)");
				appendFieldEditor("Charged Time (hours)", 3);

				if (!getFormModel().isSmartAccountingUpToDate()) {
					if (getFormModel().getParent().isSmartAccountingProposal()) {
						append(fSmartAccountingButton);
					}
				}
				nextLine();
			}

			appendFieldLabel("Data Volume (MB)");
			appendFieldEditor("Data Volume (MB)", 3);
			nextLine();

			appendFieldRow("Total Targets Requested", 3);

			// Target Allocation section.
			appendFieldRow("Target Allocation", 3);

			// Approved proposals show the allocated time (except surveys) instead of the request
			// and future-cycle sections.
			if (lProposalPhase.isApproved()) {
				if (!isSurvey()) {
					appendFieldRow("Allocated Time (hours)", 3);
				}
			} else {
				// The blank three-column label after the separator fills one row so the requested
				// time editors start on a fresh line.
				if (fTimeAllocationRequest.shouldShow() && !isSurvey()) {
					appendSeparatorSameColumnSpec("Time Allocation Request");

					setLeadingColumnOffset(2);
					append(new JLabel(), 3);
					nextLine();
					setLeadingColumnOffset(0);

					appendFieldLabel("Requested Time");
					appendFieldEditor("Time Allocation Request", 5);

					append(new JLabel());
					appendFieldEditor("Parallel Time Allocation Request", 5);
					nextLine();

					appendFieldLabel("Time Req Explanation");
					appendFieldEditor("Time Request Explanation", -1000);
					nextLine();
				} else if (!isSurvey()) {
					setLeadingColumnOffset(2);
					fTimeAllocationRequest.insertExpanderButton();
					setLeadingColumnOffset(0);
				}

				// Pure parallel proposals get no future-cycles section, only a closing separator.
				if (!getFormModel().isPureParallelProposal()) {
					appendFutureCycles();
				} else {
					appendSeparatorSameColumnSpec();
				}
			}

			// Proposal size.
			if (!isSurvey()) {
				appendProposalSize();
			}

			// The exclusive access period editor and its default label are hidden once approved.
			if (!lProposalPhase.isApproved()) {
				appendFieldLabel("Exclusive Access Period");
				appendFieldEditor("Exclusive Access Period", 5);
				append(fExclusiveAccessDefaultLabel, -1000);
				nextLine();
			}

			appendFieldLabel("Allow Restricted");
			appendFieldEditor("Allow Restricted", 1);
			append(new JLabel("<html><font color=#404040>(this session only)"), -1000);
			nextLine();
		}

		// Category, keywords and PDF attachment rows are hidden once approved, for every proposal
		// category including AR.
		if (!lProposalPhase.isApproved()) {
			appendFieldRow("Scientific Category", 9);
			appendEditorAndLabel("Alternate Category", 9);
			appendExplanatoryText("<html><font color=#404040><i>(Optional)", -1000);

			appendFieldRow("Science Keywords", -1000);
			setLeadingColumnOffset(2);
			append(fScienceKeywordsLabel, -1000);
			nextLine();
			setLeadingColumnOffset(0);

			appendSeparatorSameColumnSpec();

			appendFieldRow("PDF Attachment", -1000);
			appendExplanatoryTextRow(propInfo -> Optional.ofNullable(propInfo.getPdfAttachmentPageCount())
					.map(pageCount -> StringUtils.pluralize("%s: %d page%2p", propInfo.getPdfAttachment().getName(), pageCount)).orElse(""));
		}

		// The overrides button and status label appear only when SystemProperties reports the
		// special mode.
		if (SystemProperties.isBelsaVelMode()) {
			appendSeparatorSameColumnSpec("BelsaVel Only PPS DB Overrides");
			setLeadingColumnOffset(2);
			append(fOverridesButton, 5);
			append(fOverridesStatusLabel, -1000);
			nextLine();
		}
	}

	/**
	 * Returns false when no model is set, so callers treat a missing model as not a survey.
	 */
	private boolean isSurvey() {
		return Optional.ofNullable(getFormModel()).map(m -> m.getCategory() == JwstProposalInformation.Category.SURVEY).orElse(false);
	}

	/**
	 * The note appears only for the VERY_SMALL size; for any other size the explanatory text is
	 * empty.
	 */
	private void appendProposalSize() {
		appendEditorAndLabel("Proposal Size", 3);
		appendExplanatoryText(info -> JwstProposalInformation.ProposalSize.VERY_SMALL.equals(info.getProposalSize())
				? "(This proposal will be reviewed by an external panel)" : "", -1000);
	}

	/**
	 * Appends the Next Cycle and Cycle Plus 2 rows, each an hours editor, "or", a percent editor
	 * and a coordinated-parallels checkbox, then the long-term rows when enabled; otherwise an
	 * expander or a reset.
	 */
	private void appendFutureCycles() {
		if (fFutureCyclesRequest.shouldShow()) {
			appendSeparatorSameColumnSpec("Future Cycles");

			setLeadingColumnOffset(0);
			appendFieldLabel("Next Cycle");
			appendFieldEditor("Next Cycle Hours", 5);
			final JLabel lOr = new JLabel(OrLabel, JLabel.CENTER);
			append(lOr);
			appendFieldEditor("Next Cycle Percent", 1);
			final String lCycle = getFormModel().getCycleAsString();
			final JLabel lNextPercentLabel = new JLabel(PERCENT_OF_CYCLE + lCycle, JLabel.LEFT);
			append(lNextPercentLabel);
			nextLine();
			setLeadingColumnOffset(2);
			appendCheckboxWithLabel("Next Cycle will include Coordinated Parallels", 7);
			setLeadingColumnOffset(0);
			nextLine();

			appendFieldLabel("Cycle Plus 2");
			appendFieldEditor("Cycle Plus Two Hours", 5);
			final JLabel lOr2 = new JLabel(OrLabel, JLabel.CENTER);
			append(lOr2);
			appendFieldEditor("Cycle Plus Two Percent", 1);
			final JLabel lPlus2PercentLabel = new JLabel(PERCENT_OF_CYCLE + lCycle, JLabel.LEFT);
			append(lPlus2PercentLabel);
			nextLine();
			setLeadingColumnOffset(2);
			appendCheckboxWithLabel("Cycle Plus Two will include Coordinated Parallels", 7);
			setLeadingColumnOffset(0);
			nextLine();

			longTermMonitoring();

			appendSeparatorSameColumnSpec();
		} else {
			setLeadingColumnOffset(2);
			// For pure parallel proposals the request is reset instead of offering an expander.
			if (!getFormModel().isPureParallelProposal()) {
				fFutureCyclesRequest.insertExpanderButton();
			} else {
				fFutureCyclesRequest.reset();
			}
			setLeadingColumnOffset(0);
		}
	}

	/**
	 * Adds the Cycle Plus 3 and Cycle Plus 4 rows only when long-term monitoring is on, matching
	 * the part of the future-cycles check that counts these values.
	 */
	private void longTermMonitoring() {
		if (getFormModel().isLongTermMonitoring()) {
			appendFieldLabel("Cycle Plus 3");
			appendFieldEditor("Cycle Plus Three Hours", 5);
			final JLabel lFutureCyclePlusTwoPercentLabel = new JLabel(OrLabel, JLabel.CENTER);
			lFutureCyclePlusTwoPercentLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
			append(lFutureCyclePlusTwoPercentLabel);
			appendFieldEditor("Cycle Plus Three Percent", 1);
			final String lCycle = getFormModel().getCycleAsString();
			final JLabel lPlus3PercentLabel = new JLabel(PERCENT_OF_CYCLE + lCycle, JLabel.LEFT);
			append(lPlus3PercentLabel);
			nextLine();
			setLeadingColumnOffset(2);
			appendCheckboxWithLabel("Cycle Plus Three will include Coordinated Parallels", 7);
			nextLine();
			setLeadingColumnOffset(0);

			appendFieldLabel("Cycle Plus 4");
			appendFieldEditor("Cycle Plus Four Hours", 5);
			final JLabel lCyclePlusFourPercentLabel = new JLabel(OrLabel, JLabel.CENTER);
			lCyclePlusFourPercentLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
			append(lCyclePlusFourPercentLabel);
			appendFieldEditor("Cycle Plus Four Percent", 1);
			final JLabel lPlus4PercentLabel = new JLabel(PERCENT_OF_CYCLE + lCycle, JLabel.LEFT);
			append(lPlus4PercentLabel);
			nextLine();
			setLeadingColumnOffset(2);
			appendCheckboxWithLabel("Cycle Plus Four will include Coordinated Parallels", 7);
			nextLine();
			setLeadingColumnOffset(0);

		}
	}

	/**
	 * Created in the constructor and passed to appendForm on each layout pass.
	 */
	private final ProposalFlagsSubFormBuilder fProposalFlagsSubformBuilder;

	/**
	 * Inner builder that lays out the proposal flag checkboxes in its own grid of four 70dlu
	 * columns.
	 */
	private class ProposalFlagsSubFormBuilder extends DocumentModelFormBuilder<JwstProposalInformation> {

		/**
		 * Copies the outer builder's model at the moment this sub-builder is created, which is
		 * during the outer constructor.
		 */
		private ProposalFlagsSubFormBuilder() {
			fFormModel.set(JwstProposalInformationFormBuilder.this.getFormModel());
		}

		@Override
		protected String getColumnSpec() {
			return "right:max(85dlu;pref), 5dlu," + "fill:70dlu, 3dlu, " + "fill:70dlu, 3dlu, " + "fill:70dlu, 3dlu, " + "fill:70dlu, 3dlu, fill:5dlu";
		}

		@Override
		protected void appendEditors() {
			appendProposalFlags3();
			nextLine();
		}

		/**
		 * This method handles a list of proposal flags, and will display rows of fields with 4 columns each. Labels longer than a length
		 * threshold get wider checkboxes.
		 */
		@SuppressWarnings ("unused")
		public void appendProposalFlags3() {
			// Packs flags into rows of four logical columns; a long flag takes two logical columns
			// and three layout columns (two columns and the gap between them).
			debugFormLayout(false);
			final int lNumLogicalColumns = 4;
			final int lLongLabelThreshold = 11;
			final int lLongLabelLayoutSpan = 3;
			final int lFirstColumnOffset = 0;

			setLeadingColumnOffset(2);
			// Keeps the order of sProposalFlags but drops flags with no field on the model.
			final List<String> lActiveFlags = sProposalFlags.stream().filter(flag -> getTinaField(flag) != null).toList();

			int lCurrentLogicalColumn = 1;

			for (final String lFlag : lActiveFlags) {
				final int lTextLength = lFlag.length();
				// Length above 11 marks a long label, so "Calibration" and "GO-Archival" (11
				// characters) stay short.
				final boolean lIsLongLabel = lTextLength > lLongLabelThreshold;

				final int lLayoutSpan = lIsLongLabel ? 3 : 1;
				final int lLogicalSpan = lIsLongLabel ? 2 : 1;

				// Check if we need to wrap to a new row.
				if (lCurrentLogicalColumn + lLogicalSpan - 1 > lNumLogicalColumns) {
					nextLine();
					lCurrentLogicalColumn = 1;
				}

				appendCheckboxWithLabel(lFlag, lLayoutSpan);

				lCurrentLogicalColumn += lLogicalSpan;

				// Closes the row once column 4 has been used, so the pre-check above only ever
				// sees a column between 1 and 4.
				if (lCurrentLogicalColumn > lNumLogicalColumns) {
					nextLine();
					lCurrentLogicalColumn = 1;
				}
			}

			setLeadingColumnOffset(0);
		}

	}

	/** Categories */
	private void appendCategoryAndFlags() {
		appendFieldLabel("Category");
		appendFieldEditor("Category", 3);
		// Clears the current field label after the category editor so later rows do not keep
		// pointing at it.
		clearCurrentFieldLabel();
		nextLine();
		appendFieldRow("DD Type", 5);

		if (getFormModel().isSubcategoryAllowed()) {
			appendFieldRow("Sub-Category", 5);
		}

		if (getFormModel().isSubcategoryAllowed()) {
			appendFieldRow("Sub-Category", 5);
		}
	}

	/**
	 * Appends the multi-observatory section: the role selector, its explanation, then coordinated
	 * telescopes for a PRIMARY role or the primary-proposal rows for a SECONDARY role; with no
	 * role set only the selector is shown.
	 */
	private void appendMultiObservatoryForm() {
		final JwstProposalInformation lPhase1Info = getFormModel();
		appendSeparatorSameColumnSpec("Multi-Observatory Information");
		appendFieldLabel("JWST is");
		appendFieldEditor("JWST is", 5);

		final ProposalInformation.MultiObservatoryRole lRole = lPhase1Info.getMultiObservatoryRole();

		if (lRole != null) {
			// The role's explanatory text is a format string, filled with the telescope name.
			appendExplanatoryText(lRole.getExplanatoryText().formatted("JWST"), -1000);
		}

		nextLine();
		if (lPhase1Info.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.PRIMARY) {
			appendCoordinatedTelescopes();
		} else if (lPhase1Info.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.SECONDARY) {
			appendSeparatorSameColumnSpec("Primary Proposal Information", TinaConstants.SUB_SEPARATOR_FONT);
			appendFieldRow("Primary TAC", 5);
			appendFieldRow("Primary Proposal ID", 3);
		}
		appendSeparatorNewColumnSpec();
	}

	private void appendPureParallelDurations() {
		appendFieldRow("Number of Slots", 3);
		appendFieldRow("Minimum Slot Duration (hours)", 3);
		appendFieldRow("Preferred Slot Duration (hours)", 3);
		appendFieldRow("Maximum Slot Duration (hours)", 3);
	}

	/**
	 * Lists coordinated telescope editors in pairs per row; nothing is added for AR proposals or
	 * when the model has no HST orbits field.
	 */
	private void appendCoordinatedTelescopes() {
		if (isArProp()) {
			return;
		}

		if (getTinaField(JwstProposalInformation.HSTORBITS) == null) {
			return;
		}

		appendSeparatorSameColumnSpec("Coordinated Telescopes", TinaConstants.SUB_SEPARATOR_FONT);
		if (getFormModel().getCategory() == JwstProposalInformation.Category.GO) {
			// NRAO is dropped unless the cycle is known and at least 3; for example a cycle of 2
			// or a null cycle hides it, while a cycle of 3 keeps it.
			final List<ProposalInformation.CoordinatedTac> lCoordinatedTac = ProposalInformation.CoordinatedTac.coordinatedWithJwst().stream().filter(
					ct -> ct != ProposalInformation.CoordinatedTac.NRAO
							|| (getFormModel().getCycle() != null && getFormModel().getCycle().getCycle() >= 3)).toList();

			// Steps two at a time: five entries give rows (1,2), (3,4) and (5 alone); an odd last
			// entry passes nulls for the second field.
			for (int i = 0; i < lCoordinatedTac.size(); i += 2) {
				final ProposalInformation.CoordinatedTac lFirst = lCoordinatedTac.get(i);
				final ProposalInformation.CoordinatedTac lSecond = i + 1 < lCoordinatedTac.size() ? lCoordinatedTac.get(i + 1) : null;

				insertCoordinatedTelescopeRow(lFirst.toString(), lFirst.units(), lSecond != null ? lSecond.toString() : null,
						lSecond != null ? lSecond.units() : null);
			}
		} else if (getFormModel().getCategory() == JwstProposalInformation.Category.DD) {
			insertCoordinatedTelescopeRow(ProposalInformation.CoordinatedTac.HST.toString(), ProposalInformation.CoordinatedTac.HST.units(), null, null);
		}

		// Added for GO and DD and for any other category that reaches this point.
		appendNoSimilarSubmissionsCheckbox();
	}
	/**
	 * The checkbox row is always added, so the layout has the same number of rows either way, and
	 * is hidden unless a diagnostic is needed or coordinated telescopes are confirmed.
	 */
	private void appendNoSimilarSubmissionsCheckbox() {
	    JwstProposalInformation lModel = getFormModel();
	    // Also false when no model is set.
	    boolean isVisible = lModel != null &&
	        (lModel.getCoordinatedTimeDiagnosticConstraint().isDiagNeeded() || lModel.getCoordinatedTelescopesConfirmation());

	    FieldLabel flabel = createFieldLabel("");
	    append(flabel);

	    Box lBox = new Box(BoxLayout.X_AXIS);

	    JLabel label = new JLabel("<html>We have not submitted " + "a similar coordinated proposal for another observatory's peer review this year.");

	    // Builds the editor for the Joint Unique field and places the sentence beside it in a
	    // horizontal box spanning the rest of the row.
	    Component editor = prepareEditorComponent("Joint Unique");
	    lBox.add(editor);
	    lBox.add(label);
	    append(lBox, -1000);

	    lBox.setVisible(isVisible);
	    editor.setVisible(isVisible);

	    nextLine(1);


	}
	

	/**
	 * Appends one row: field one's label, editor and units; when field two is given its label
	 * shares a cell with field one's units, followed by its editor and units.
	 */
	private void insertCoordinatedTelescopeRow(String iField1, String iUnits1, String iField2, String iUnits2) {
		appendFieldLabel(iField1);
		appendFieldEditor(iField1, 3);

		if (iField2 == null) {
			append(new JLabel("<html><font color=#404040>" + iUnits1));
		} else {
			insertUnitsAndFieldLabel(iUnits1, iField2);
			appendFieldEditor(iField2, 3);
			append(new JLabel("<html><font color=#404040>" + iUnits2));
		}
		nextLine(1);
	}

	/**
	 * Horizontal glue pushes the units to the left and the field label to the right, so the units
	 * follow the first editor and the label precedes the second.
	 */
	private void insertUnitsAndFieldLabel(String iUnits, String iFieldName) {
		final Box lBox = new Box(BoxLayout.X_AXIS);
		lBox.setAlignmentY(Component.BOTTOM_ALIGNMENT);
		final JLabel lUnitsLabel = new JLabel("<html><font color=#404040>" + iUnits);
		final FieldLabel lFieldLabel = createFieldLabel(iFieldName);
		lBox.add(lUnitsLabel);
		lBox.add(Box.createHorizontalGlue());
		lBox.add(lFieldLabel);
		append(lBox, 1);
	}

	/**
	 * Wraps the work in an action so it runs through performAction with the current document.
	 */
	private void runSmartAccounting(ActionEvent iEvent) {
		performAction(new RunSmartAccountingAction(getFormModel().getTinaDocument()));
	}

	private class RunSmartAccountingAction extends TinaAction {

		private final JwstProposalSpecification fDocument;

		private RunSmartAccountingAction(JwstProposalSpecification iDocument) {
			fDocument = iDocument;
		}

		/**
		 * Expects exactly one suitability analyzer; with assertions off and no analyzer, getFirst
		 * throws NoSuchElementException. After the message dialog it forces the analyzer to run
		 * linksets on the next change, makes it the active tool, then selects the data request
		 * folder, and that selection is the change it runs on.
		 */
		@Override
		public void performAction(TinaController iController) {
			final List<SuitabilityAnalyzer> lTools = iController.getToolsOfType(SuitabilityAnalyzer.class);
			assert lTools.size() == 1;
			TinaOptionPane.showMessageDialog(null, new JLabel(RUNNING_SMART_ACCOUNTING_POPUP_NOTE), RUNNING_SMART_ACCOUNTING_POPUP_NOTE);
			final SuitabilityAnalyzer lVpTool = lTools.getFirst();
			lVpTool.forceRunLinksetsOnNextChange();
			iController.setActiveTool(lVpTool);
			iController.getContext().setSelections(new JwstDataRequestFolder[] { fDocument.getDataRequestFolder() });
		}

		@Override
		public String getActionDescription() {
			return "Running Smart Accounting";
		}
	}

	/**
	 * Opens the PPS override panel on the document's current server properties; the document is
	 * updated only when the user presses OK, so cancel leaves it unchanged.
	 */
	private void showProposalOverridesDialog(ActionEvent iEvent) {
		final JwstProposalSpecification lProposalSpecification = getFormModel().getTinaDocument();
		final DbPropertyOverridePanel lOverridesPanel =
				new DbPropertyOverridePanel(lProposalSpecification.getServerPropertiesForMode(), DatabaseConnector.DbPropertySet.PPS);
		final int lOption = TinaOptionPane.showConfirmDialog(fOverridesButton, lOverridesPanel, "PPS DB Overrides", JOptionPane.OK_CANCEL_OPTION);

		if (lOption == JOptionPane.OK_OPTION) {
			lProposalSpecification.setServerProperties(lOverridesPanel.getProperties());
		}
	}

	/**
	 * Resets only when the parent allows it, then asks for a Save As of the reset proposal.
	 */
	private void resetToDraft(ActionEvent iEvent) {
		final JwstProposalSpecification lProposalSpecification = getFormModel().getParent();
		if (lProposalSpecification.isResetToDraftOk()) {
			lProposalSpecification.resetToDraft();
			performAction(new RequestSaveAsAction(lProposalSpecification));
		}
	}

	/**
	 * Shows the current server property overrides, or "None" when the model has none.
	 */
	@CosiConstraint (priority = 40)
	protected void updatePpsDbStatusLabel() {
		if (getFormModel() == null) {
			return;
		}
		final Properties lProps = getFormModel().getServerPropertiesForMode();
		final String lStatus = lProps == null ? "None" : lProps.toString();
		fOverridesStatusLabel.setText("<html><small><i>Overrides: " + lStatus);
	}

	/**
	 * Refreshes the keyword note with the model's current maximum number of keywords.
	 */
	@CosiConstraint
	private void cosiUpdateLabel() {
		if (getFormModel() != null) {
			fScienceKeywordsLabel.setText("<html><small><i>To aid proposal review, please select as many keywords as can be "
					+ "applied.<br>Select up to " + getFormModel().getMaxScienceKeywords() + " science keywords.");
		}
	}

	/**
	 * Enables the reset button only for a submitted phase and takes its tooltip from the parent;
	 * with no model, or a null phase or parent, the button is left as it was.
	 */
	@CosiConstraint
	private void cosiEnableResetToDraft() {
		final Optional<JwstProposalInformation> lPropInfo = Optional.ofNullable(getFormModel());
		lPropInfo.map(JwstProposalInformation::getProposalPhase).map(JwstProposalPhase::isSubmitted).ifPresent(fResetToDraftButton::setEnabled);
		lPropInfo.map(JwstProposalInformation::getParent).map(SubmittableProposal::getResetToDraftToolTip).ifPresent(fResetToDraftButton::setToolTipText);
	}

	/* Static item */
	private static class WarnOnAllowRestrictedSelected extends GuiEditorHook<JwstProposalInformation> {
		@Override
		public void afterValueCommitted() {
			if (fContainer.isAllowRestrictedSelected()) {
				TinaOptionPane.showMessageDialog(null, ALLOW_RESTRICTED_DISCLAIMER, "Warning", JOptionPane.WARNING_MESSAGE, "Allow Restricted",
						new Action[0]);
			}
		}
	}

	/**
	 * Commit hook for Time Allocation Request that shows its note only on the change from no value
	 * to a value.
	 */
	private static class TimeRequestInfoPopup extends GuiEditorHook<JwstProposalInformation> {

		/**
		 * Holds whether the value was null just before the current commit; beforeValueCommitted
		 * must run first for each commit or the stale flag from the last commit is used.
		 */
		boolean fOldValueWasEmpty = true;

		public TimeRequestInfoPopup() {}

		@Override
		public void beforeValueCommitted() {
			fOldValueWasEmpty = getContainer().getTimeRequest() == null;
		}

		@Override
		public void afterValueCommitted() {
			if (fOldValueWasEmpty && fContainer.getTimeRequest() != null) {
				TinaOptionPane.showMessageDialog(null, TIME_REQUEST_POPUP_NOTE, "Custom Time Allocation Request", JOptionPane.INFORMATION_MESSAGE,
						TinaConstants.INFORMATIONALICON);
			}
		}
	}

	/**
	 * Order here sets the order of the flag checkboxes; flags with no field on the model are
	 * skipped at layout time.
	 */
	final private static List<String> sProposalFlags = ImmutableList.of( //
			"Legacy", "Theory", "Calibration", "JWST-Roman Science (JRS)", "HWO Precursor Science (HPS)", "Cloud Computing",
			"Data Science Software", "Treasury", "GO-Archival", "Multi-Observatory", "Long-Term Monitoring");

	/**
	 * Per-field editors and commit hooks for this form, registered by the static block.
	 */
	public static class JwstProposalInformationEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstProposalInformationFormBuilder> {
		public JwstProposalInformationEditorsInfo() {
			registerEditorHookForField("Allow Restricted", new WarnOnAllowRestrictedSelected());
			registerEditorHookForField("Time Allocation Request", new TimeRequestInfoPopup());
			// The supplier reads the abstract's maximum length from the field's container when the
			// editor needs it rather than fixing it when the editor is made.
			setEditorForField(TinaCosiStringField.class, "Abstract",
					field -> new BigDefaultTinaCosiFieldEditor(8, () -> ((JwstProposalInformation) ((CosiTinaField) field).getContainer()).getAbstractMaxLength()));
			setEditorForField(CosiConstrainedDouble.class, "Minimum Slot Duration (hours)", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Preferred Slot Duration (hours)", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Maximum Slot Duration (hours)", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Next Cycle Percent", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Cycle Plus Two Percent", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Cycle Plus Three Percent", CosiConstrainedDoubleEditor.FACTORY);
			setEditorForField(CosiConstrainedDouble.class, "Cycle Plus Four Percent", CosiConstrainedDoubleEditor.FACTORY);

			setEditorForField(TinaCosiStringField.class, "Explain Unschedulable",
					BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
			setEditorForField(TinaCosiStringField.class, "Meteoroid Zone Justification", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
			setEditorForField(CosiConstrainedMultiSelection.class, "Science Keywords", CosiConstrainedMultiSelectionPopupEditor.FACTORY);

			// Uses the editor variant that allows no selection and shows 10 rows.
			setEditorForField(CosiConstrainedSelection.class, "Scientific Category",
					field -> {
						final CosiConstrainedSelectionEditor lEditor =
								(CosiConstrainedSelectionEditor) CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED.makeInstance(field);
						lEditor.setNumberOfRows(10);
						return lEditor;
					});

			// The selection editor passes "Default" as its fallback text and "Illegal Period: " as
			// its prefix for values outside the allowed set.
			setEditorForField(CosiConstrainedSelection.class, "Exclusive Access Period",
					field -> new CosiConstrainedSelectionEditor(field, false, "Illegal Period: ", () -> "Default"));
		}
	}
}
