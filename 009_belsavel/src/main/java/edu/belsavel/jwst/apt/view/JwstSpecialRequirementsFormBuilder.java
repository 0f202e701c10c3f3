/*
 * Builds the form for one observation's special requirements container as two tables. The first
 * table lists explicit requirements and has an "Add..." popup menu. The second lists implicit
 * requirements, which can only be edited. Both tables get their rows from calculators that merge
 * the container's requirement children with the observation's links from the proposal's link
 * container, split them with the container's implicit predicate, and sort them with the shared
 * sorter. The same sorter lays out the add menu: named groups become submenus, null entries become
 * separators, and excluded or inaccessible types are skipped. For pure-parallel proposals the add
 * action is disabled and an explanatory note is shown.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.requirements.DocumentElementSorter;
import edu.belsavel.apt.utilities.compatibility.Compatibility;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundLimitedRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.ExposeOnlyRequirement;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MaxReferenceStarsRequirement;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.MovingTargetShadowRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaPlannedApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.MsaScheduledApaRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.NoSlewRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.OteTemperatureMonitoringRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PerformGSIdAfterMAMRequirement;
import edu.belsavel.jwst.apt.model.requirements.PersistenceRiskRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SegmentGuideStarRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.TimeSeriesObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JwstSpecialRequirementsFormBuilder extends JwstFormBuilder<JwstSpecialRequirementContainer> {

	/**
	 * The HTML prefix makes these group names render bold italic when addSRMenuItems uses them as
	 * submenu titles.
	 */
	public final static String TIMING_REQS_CATEGORY = "<html><b><i>Timing";
	public final static String ORIENT_REQS_CATEGORY = "<html><b><i>Position Angle";

	/**
	 * This one sorter serves two purposes: getSorter hands it to both row calculators as the
	 * Comparator, and addSRMenuItems walks its getGroupNames and getElementsByGroup to lay out the
	 * add menu. A null class makes a separator at that spot. The null group's entries go straight
	 * into the popup instead of a submenu. A new requirement type added here shows up in the menu
	 * unless it is also listed in sClassesNotInAddMenu.
	 */
	protected static final DocumentElementSorter<JwstSpecialRequirement> sSRSorter = DocumentElementSorter.<JwstSpecialRequirement>builder()
			// timing environment requirements
			.add(TIMING_REQS_CATEGORY, AfterDateRequirement.class)
			.add(TIMING_REQS_CATEGORY, BeforeDateRequirement.class)
			.add(TIMING_REQS_CATEGORY, BetweenRequirement.class)
			.add(TIMING_REQS_CATEGORY, PhaseRequirement.class)
			.add(TIMING_REQS_CATEGORY, GroupVisitsWithinRequirement.class)
			.add(TIMING_REQS_CATEGORY, null)
			.add(TIMING_REQS_CATEGORY, AfterObservationLinkRequirement.class)
			.add(TIMING_REQS_CATEGORY, GroupWithinLinkRequirement.class)

			// position angle requirements
			.add(ORIENT_REQS_CATEGORY, JwstPaRangeRequirement.class)
			.add(ORIENT_REQS_CATEGORY, SamePAVisitsRequirement.class)
			.add(ORIENT_REQS_CATEGORY, null)
			.add(ORIENT_REQS_CATEGORY, OrientFromLinkRequirement.class)
			.add(ORIENT_REQS_CATEGORY, SameOrientLinkRequirement.class)

			// other requirements
			.add(null, null)
			.add(null, PcsModeRequirement.class)
			.add(null, OffsetRequirement.class)
			.add(null, TimeSeriesObservationRequirement.class)
			.add(null, MovingTargetShadowRequirement.class)
			.add(null, NoSlewRequirement.class)
			.add(null, NoParallelAttachmentsRequirement.class)
			.add(null, ParallelRequirement.class)
			.add(null, ParallelExcludePointingRequirement.class)
			.add(null, ParallelIncludePointingRequirement.class)
			.add(null, PersistenceRiskRequirement.class)
			.add(null, RealtimeRequirement.class)
			.add(null, OnHoldRequirement.class)
			.add(null, WavefrontSensingRequirement.class)
			.add(null, OteTemperatureMonitoringRequirement.class)
			.add(null, GuideStarIdRequirement.class)
			.add(null, SegmentGuideStarRequirement.class)
			.add(null, GuideStarLimitsRequirement.class)
			.add(null, TargetOfOpportunityRequirement.class)
			.add(null, VisitSplittingDistanceRequirement.class)
			.add(null, VisitSplittingDurationRequirement.class)
			.add(null, RequiredObservationRequirement.class)
			.add(null, BackgroundLimitedRequirement.class)
			.add(null, FiducialPointOverrideRequirement.class)
			.add(null, ExposeOnlyRequirement.class)
			.add(null, MomentumUnloadRequirement.class)
			.add(null, SpecialCommandingRequirement.class)
			.add(null, DmsPriorityRequirement.class)
			.add(null, MsaScheduledApaRequirement.class)
			.add(null, MsaPlannedApaRequirement.class)
			.add(null, MaxReferenceStarsRequirement.class)
			.add(null, PerformGSIdAfterMAMRequirement.class)

			// these never appear in the "add menu" (see sClassesNotInAddMenu)
			.add(null, FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class)
			.build();

	/**
	 * These types stay registered in the sorter so their rows still sort, but they are never
	 * offered in the add menu. addSRMenuItems checks this set before it tests for null, so a
	 * listed type yields neither a menu item nor a separator.
	 */
	private static final Set<Class<? extends JwstSpecialRequirement>> sClassesNotInAddMenu =
			ImmutableSet.<Class<? extends JwstSpecialRequirement>>of(
					GroupVisitsWithinRequirement.class,
					SamePAVisitsRequirement.class,
					MsaScheduledApaRequirement.class,
					MsaPlannedApaRequirement.class,
					FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class);

	public JwstSpecialRequirementsFormBuilder() {
		Cosi.completeInitialization(this, JwstSpecialRequirementsFormBuilder.class);
	}

	/**
	 * Both row calculators sort with this comparator, so rows in both tables follow the
	 * registration order above.
	 */
	public static Comparator<JwstSpecialRequirement> getSorter() {
		return sSRSorter;
	}

	private void appendExplicitsTable() {
		// Sets up the editable explicit table: value cells use JwstSpecialRequirementEditor, new
		// rows come only from the "Add..." popup, and the height follows the row count.
		FieldLabel lExplicitRequirements = appendFieldLabel("Special Requirements");
		TinaFormBuilder.registerHelpTopic(lExplicitRequirements, JwstHelpInfo.SR_EXPLICIT);

		final DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS },
				new String[0]);
		final StringValueColumn lValueColumn = new StringValueColumn(new JwstSpecialRequirementEditor(this));
		lCols.addColumn(lValueColumn);

		addTdeToCurrentLabelAndSeparator((TinaDocumentElement) getFormModel());
		// The same calculator instance supplies the rows and is passed to
		// getPreferredSRTableHeight, so the height is based on exactly the rows the table shows.
		final Calculator<List<JwstSpecialRequirement>> lRowModelCalc = new JwstExplicitSRRowModelCalculator();
		final DocumentElementRowModel<JwstSpecialRequirement> lRows = new DocumentElementRowModel<JwstSpecialRequirement>(
				(TinaDocumentElement) getFormModel(), lRowModelCalc, lCols);
		lRows.setTableAllowsEditing(true);
		final DocumentElementJTable lTable = new DocumentElementJTable(lRows);
		// Setting AUTO_START_EDIT_PROPERTY to False prevents the cell from going into edit mode in response to keystrokes like "Enter", F2, etc.
		lTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

		final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, FormFactory.getContext());
		// Replaces a plain add with a popup built fresh on each click by createMenu. The insert
		// button is hidden below, so this action is the only way to create a row from this table.
		DocumentElementTableControls.CustomTableAction lPopupMenuAction = new DocumentElementTableControls.CustomTableAction("Add...") {
			public void customAction(ActionEvent e) {
				createMenu(e, lControls);
			}
		};

		// In a pure-parallel proposal the action stays installed but disabled, and the note
		// appended at the end of this method explains why.
		if (isPureParalleProposall()) lPopupMenuAction.setEnabled(false);

		lControls.setCustomAction(lPopupMenuAction);
		lControls.setShowInsertButton(false);
		// Sizes the table once for the rows present when the form is built; the constraint below
		// resizes it later.
		lControls.setTablePreferredSize(600, getPreferredSRTableHeight(lRowModelCalc));
		// Recomputes the height whenever the propagator runs this constraint, so the table jumps
		// from 100 to 200 pixels once a sixth row is present and shrinks back at five or fewer.
		Propagator.addConstraint(new Constraint(this, "update table size") {
			public void run() {
				lControls.setTablePreferredSize(600, getPreferredSRTableHeight(lRowModelCalc));
			}
		});

		lControls.setShowOrderingButtons(false);
		lControls.setShowRemoveButton(true);
		lControls.setShowDuplicateButton(false);
		lControls.setShowEditButton(true);
		lControls.setStartAutoEdit(true);
		lControls.setAutoEditColumn(1);

		append(lControls, -1000);
		nextLine();

		if (isPureParalleProposall()) appendExplanatoryTextRow("Special requirements are not used in Pure Parallel proposals.");
	}

	/**
	 * Maps the row count to one of two heights. For example, 0 or 5 rows give 100, 6 rows give
	 * 200, and 40 rows still give 200. It calls calculate, which rebuilds, filters and sorts the
	 * whole list on every call.
	 */
	protected int getPreferredSRTableHeight(Calculator<List<JwstSpecialRequirement>> lRowModelCalculator) {
		int TABLE_HEIGHT_FOR_FIVE_ITEMS = 100;
		int TABLE_HEIGHT_FOR_TEN_ITEMS = 200;
		return lRowModelCalculator.calculate().size() <= 5 ? TABLE_HEIGHT_FOR_FIVE_ITEMS : TABLE_HEIGHT_FOR_TEN_ITEMS;
	}

	/**
	 * Builds the implicit table with the same columns and edit behaviour as the explicit one. It
	 * has a fixed 100-pixel height and no add or remove buttons, so its rows come only from what
	 * the implicit predicate selects.
	 */
	private void appendImplicitsTable() {
		FieldLabel lImplicitRequirements = appendFieldLabel("Implicit Requirements");
		TinaFormBuilder.registerHelpTopic(lImplicitRequirements, JwstHelpInfo.SR_IMPLICIT);

		final DocumentElementColumnModel lCols = DocumentElementColumnModel.makeDocumentElementColumnModel(
				new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS },
				new String[0]);
		final StringValueColumn lValueColumn = new StringValueColumn(new JwstSpecialRequirementEditor(this));
		lCols.addColumn(lValueColumn);

		addTdeToCurrentLabelAndSeparator((TinaDocumentElement) getFormModel());
		final Calculator<List<JwstSpecialRequirement>> lRowModelCalc = new JwstImplicitSRRowModelCalculator();
		final DocumentElementRowModel<JwstSpecialRequirement> lRows = new DocumentElementRowModel<JwstSpecialRequirement>(
				(TinaDocumentElement) getFormModel(), lRowModelCalc, lCols);
		lRows.setTableAllowsEditing(true);
		final DocumentElementJTable lTable = new DocumentElementJTable(lRows);
		// Setting AUTO_START_EDIT_PROPERTY to False prevents the cell from going into edit mode in response to keystrokes like "Enter", F2, etc.
		lTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

		final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, FormFactory.getContext());

		lControls.setShowInsertButton(false);
		lControls.setShowAddButton(false);
		lControls.setTablePreferredSize(600, 100);

		lControls.setShowOrderingButtons(false);
		lControls.setShowRemoveButton(false);
		lControls.setShowDuplicateButton(false);
		lControls.setShowEditButton(true);
		lControls.setStartAutoEdit(true);
		lControls.setAutoEditColumn(1);

		append(lControls, -1000);
		nextLine();
	}

	@Override
	protected void appendEditors() {
		appendExplicitsTable();
		appendImplicitsTable();
	}

	@Override
	protected boolean shouldRebuildForm() {
		return getFormModel() != null;
	}

	/**
	 * Builds a new popup on every click, so the enabled state of each item reflects the
	 * observation's current requirements and the access rights at that moment. In a pure-parallel
	 * proposal the popup is shown with no items.
	 */
	protected void createMenu(ActionEvent e, DocumentElementTableControls lTableControls) {
		JPopupMenu lPopupMenu = new JPopupMenu("Select new Special Requirement");

		JwstSpecialRequirementContainer lSRContainer = getFormModel();
		JwstObservation lObs = lSRContainer.getObservation();

		if (!isPureParalleProposall()) addSRMenuItems(lTableControls, lPopupMenu, lSRContainer, lObs);

		// When the source is a component, the popup is anchored at that component's top-left
		// corner; otherwise it is made visible without an invoker.
		if (e.getSource() instanceof Component) {
			lPopupMenu.show((Component) e.getSource(), 0, 0);
		} else {
			lPopupMenu.setVisible(true);
		}
	}

	/**
	 * Caller must not be in a pure-parallel proposal, which the assert checks when assertions are
	 * enabled. Each sorter group with a name becomes a submenu, and entries of the null group are
	 * added directly to the popup.
	 */
	protected void addSRMenuItems(DocumentElementTableControls lTableControls, JPopupMenu lPopupMenu, JwstSpecialRequirementContainer lSRContainer, JwstObservation lObs) {
		assert !isPureParalleProposall();
		for (String lActGroupName : sSRSorter.getGroupNames()) {
			JMenu lSubMenu = lActGroupName == null ? null : new JMenu(lActGroupName);
			int nSubmenuItems = 0;
			for (Class<? extends JwstSpecialRequirement> lSRClass : sSRSorter.getElementsByGroup(lActGroupName)) {
				// An excluded type is skipped before the null check, so it produces neither an
				// item nor a separator.
				if (sClassesNotInAddMenu.contains(lSRClass)) continue;

				if (lSRClass == null) {
					if (lSubMenu == null) {
						lPopupMenu.addSeparator();
					} else {
						lSubMenu.addSeparator();
					}
				} else {
					// A restricted type is left out of the menu entirely unless the model's access
					// manager allows it, which is different from the greyed-out items below.
					if (LimitedAccessParametersManager.isRestricted(lSRClass) && !getFormModel().getLapManager().isAccessAllowed(lSRClass)) {
						continue;
					}

					// The creation action is bound to this container and observation; the table
					// controls wrap it so that choosing the item adds the new requirement as a
					// row.
					CreationAction<? extends JwstSpecialRequirement> lAction = JwstSpecialRequirements.getCreationAction(lSRContainer, lSRClass, lObs);
					AbstractAction lAddAction = lTableControls.generateAddAction(lAction);
					JMenuItem lMenuItem = (lSubMenu == null) ? lPopupMenu.add(lAddAction) : lSubMenu.add(lAddAction);
					// A type that cannot be added right now still appears, but greyed out, so the
					// user can see it exists.
					if (shouldDisableThisSRType(lAction, lObs)) {
						lMenuItem.setEnabled(false);
					} else {
						nSubmenuItems++;
					}
				}
			}

			// JMenu.getItemCount also counts separators and disabled items, so only a submenu that
			// received nothing at all is disabled.
			if (lSubMenu != null && lSubMenu.getItemCount() == 0) {
				lSubMenu.setEnabled(false);
			}

			if (lSubMenu != null) {
				lPopupMenu.add(lSubMenu);
			}
		}
	}

	/**
	 * Returns false when the model is not attached to a document, and true only when the document
	 * reports itself as pure parallel.
	 */
	protected boolean isPureParalleProposall() {
		return getFormModel().getTinaDocument() != null
			   && getFormModel().getTinaDocument().isPureParallel();
	}

	/**
	 * A type is greyed out when Compatibility rejects it or when the observation's requirements
	 * container already holds one. BetweenRequirement and JwstPaRangeRequirement are exempt from
	 * the duplicate test. For example, a second PcsModeRequirement is greyed out, while a second
	 * BetweenRequirement stays enabled.
	 */
	private boolean shouldDisableThisSRType(CreationAction<? extends JwstSpecialRequirement> iCreationAction, JwstObservation iObs) {
		Class<? extends JwstSpecialRequirement> lMyType = iCreationAction.getCreatedClass();
		return !Compatibility.isCompatible(lMyType)
				|| (lMyType != BetweenRequirement.class
						&& lMyType != JwstPaRangeRequirement.class
						&& iObs.getRequirementsContainer().hasRequirement(lMyType));
	}


	/**
	 * The constructor captures the model, the first JwstObservation ancestor and the link
	 * container of the first JwstProposalSpecification ancestor. The container must therefore have
	 * both ancestors at construction time, or the get(0) calls fail. These values are fixed for
	 * the calculator's lifetime; the form builder creates new calculators each time it builds the
	 * tables.
	 */
	protected abstract class JwstSRRowModelCalculator implements Calculator<List<JwstSpecialRequirement>> {
		protected final JwstSpecialRequirementsFormBuilder fFormBuilderForCalc;
		protected final JwstSpecialRequirementContainer fObsSRContainer;
		protected final JwstObservation fObs;
		protected final JwstLinkContainer fLinkContainer;

		protected JwstSRRowModelCalculator() {
			fFormBuilderForCalc =JwstSpecialRequirementsFormBuilder.this;
			fObsSRContainer = fFormBuilderForCalc.getFormModel();
			fObs = fObsSRContainer.getAncestors(JwstObservation.class).get(0);
			fLinkContainer = fFormBuilderForCalc.getFormModel().getAncestors(JwstProposalSpecification.class).get(0).getLinkContainer();
		}
	}


	protected class JwstExplicitSRRowModelCalculator extends JwstSRRowModelCalculator {

		protected JwstExplicitSRRowModelCalculator() {
			super();
		}

		@Override
		public List<JwstSpecialRequirement> calculate() {

			// Assemble list of SRs applicable to this observation
			List<JwstSpecialRequirement> oRelevantSRs = fObsSRContainer.getChildren(JwstSpecialRequirement.class);
			// Merges in the links that involve this observation, so link-based requirements show
			// up in the tables next to the container's own children.
			oRelevantSRs.addAll(fLinkContainer.getLinksFor(fObs));

			// Select explicit (i.e non-implicit) SRs in order to build the list to display
			Iterable<? extends JwstSpecialRequirement> lExplicits = Iterables.filter(oRelevantSRs, Predicates.not(fObsSRContainer.makeImplicitPredicate()));
			// Iterables.filter returns a lazy view, so its contents are copied into an ArrayList
			// that Collections.sort can reorder.
			List<JwstSpecialRequirement> lRequriements = Lists.newArrayList(lExplicits);

			// Sort by the default SR order
			Collections.sort(lRequriements, getSorter());

			return lRequriements;
		}
	}

	protected class JwstImplicitSRRowModelCalculator extends JwstSRRowModelCalculator {

		protected JwstImplicitSRRowModelCalculator() {
			super();
		}

		@Override
		public List<JwstSpecialRequirement> calculate() {

			// Assemble list of SRs applicable to this observation
			List<JwstSpecialRequirement> oRelevantSRs = fObsSRContainer.getChildren(JwstSpecialRequirement.class);
			// Gathers the same children and links as the explicit calculator, so the two tables
			// partition one common set.
			oRelevantSRs.addAll(fLinkContainer.getLinksFor(fObs));

			// Select implicit SRs in order to build the list to display
			Iterable<? extends JwstSpecialRequirement> lImplicits = Iterables.filter(oRelevantSRs, fObsSRContainer.makeImplicitPredicate());
			// Copied into a mutable list for the same reason as in the explicit calculator: the
			// filtered view cannot be sorted in place.
			List<JwstSpecialRequirement> lRequriements = Lists.newArrayList(lImplicits);

			// Sort by the default SR order
			Collections.sort(lRequriements, getSorter());

			return lRequriements;
		}
	}

}
