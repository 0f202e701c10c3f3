/*
 * Shows an observation's special requirements in two tables: implicit ones above and explicit ones
 * below. A fresh row-model calculator for each table merges the container's requirement children
 * with the links for this observation, then keeps the implicit or the non-implicit ones and orders
 * them with one shared sorter. The same sorter also shapes the explicit table's "Add..." popup.
 * There, its groups become submenus and its null entries become separators. When the menu is
 * built, listed types may be omitted, restricted types the user cannot access are hidden, and
 * types already on the observation are disabled.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundNoiseRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BetweenRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.DocumentElementSorter;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.NoParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.NonInterruptibleRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.RealtimeRequirement;
import edu.belsavel.jwst.apt.model.requirements.RequiredObservationRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SequenceVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.tina.form.FormFactory;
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
import java.util.ArrayList;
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
     * HTML titles for the two sorter groups, also used as submenu captions in the add menu.
     */
    public static final String TIMING_REQS_CATEGORY = "<html><b><i>Timing";
    public static final String ORIENT_REQS_CATEGORY = "<html><b><i>Position Angle";

    // Groups and order of the special requirements; a null class is a separator.
    protected static final DocumentElementSorter<JwstSpecialRequirement> sSRSorter = DocumentElementSorter.<JwstSpecialRequirement>builder()
        .add(TIMING_REQS_CATEGORY, AfterDateRequirement.class)
        .add(TIMING_REQS_CATEGORY, BeforeDateRequirement.class)
        .add(TIMING_REQS_CATEGORY, BetweenRequirement.class)
        .add(TIMING_REQS_CATEGORY, PhaseRequirement.class)
        .add(TIMING_REQS_CATEGORY, SequenceVisitsRequirement.class)
        .add(TIMING_REQS_CATEGORY, GroupVisitsWithinRequirement.class)
        .add(TIMING_REQS_CATEGORY, null)
        .add(TIMING_REQS_CATEGORY, AfterObservationLinkRequirement.class)
        .add(TIMING_REQS_CATEGORY, GroupWithinLinkRequirement.class)

        .add(ORIENT_REQS_CATEGORY, JwstPaRangeRequirement.class)
        .add(ORIENT_REQS_CATEGORY, SamePAVisitsRequirement.class)
        .add(ORIENT_REQS_CATEGORY, null)
        .add(ORIENT_REQS_CATEGORY, OrientFromLinkRequirement.class)
        .add(ORIENT_REQS_CATEGORY, SameOrientLinkRequirement.class)

        .add(null, null)

        .add(null, PcsModeRequirement.class)
        .add(null, OffsetRequirement.class)

        .add(null, NonInterruptibleRequirement.class)
        .add(null, NoParallelRequirement.class)
        .add(null, ParallelRequirement.class)

        .add(null, RealtimeRequirement.class)
        .add(null, OnHoldRequirement.class)
        .add(null, WavefrontSensingRequirement.class)
        .add(null, GuideStarIdRequirement.class)
        .add(null, TargetOfOpportunityRequirement.class)
        .add(null, RequiredObservationRequirement.class)
        .add(null, BackgroundNoiseRequirement.class)

        .add(null, SpecialCommandingRequirement.class)
        .add(null, DmsPriorityRequirement.class)

        .build();

    /**
     * These types are left out of the add menu only; existing instances still appear and sort in
     * the tables.
     */
    private static final Set<Class<? extends JwstSpecialRequirement>> sClassesNotInAddMenu =
            ImmutableSet.of(GroupVisitsWithinRequirement.class, SamePAVisitsRequirement.class);

    public JwstSpecialRequirementsFormBuilder() {
        Cosi.completeInitialization(this, JwstSpecialRequirementsFormBuilder.class);
    }

    /////////////////////////////////////////////////////////
    //
    // Tables
    //
    /////////////////////////////////////////////////////////

    private void appendExplicitsTable() {

        appendFieldLabel("Explicit Requirements");
        // Columns are the diagnostics column plus one string column rendered and edited through
        // JwstSpecialRequirementEditor.
        DocumentElementColumnModel columns = DocumentElementColumnModel.makeDocumentElementColumnModel(
            new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[0]);
        columns.addColumn(new StringValueColumn(new JwstSpecialRequirementEditor(this)));
        addElementToCurrentFieldAndSeparator((TinaDocumentElement) getFormModel());

        // The calculator's fields look up ancestors as soon as it is built. It therefore needs a
        // model that has both a JwstObservation and a JwstProposalSpecification ancestor;
        // otherwise get(0) throws.
        JwstExplicitSRRowModelCalculator rowModelCalculator = new JwstExplicitSRRowModelCalculator();
        DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), rowModelCalculator, columns);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // Swing's client property that stops typing from starting a cell edit.
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        final DocumentElementTableControls controls = new DocumentElementTableControls(table, FormFactory.getContext());
        // Replaces the standard add with a popup of requirement types, built fresh on each click
        // by createMenu.
        controls.setCustomAction(new DocumentElementTableControls.CustomTableAction("Add...") {
            @Override
            public void customAction(ActionEvent e) {
                createMenu(e, controls);
            }
        });
        // The explicit table allows removal and editing but has no insert, duplicate or reordering
        // buttons.
        controls.setShowInsertButton(false);
        controls.setTablePreferredSize(600, 200);
        controls.setShowOrderingButtons(false);
        controls.setShowRemoveButton(true);
        controls.setShowDuplicateButton(false);
        controls.setShowEditButton(true);
        controls.setStartAutoEdit(true);
        controls.setAutoEditColumn(1);

        append(controls, -1000);
        nextLine();

    }

    /**
     * Same columns as the explicit table. Here the add and remove buttons are hidden and the
     * height is halved, so implicit requirements can be edited but not added or removed.
     */
    private void appendImplicitsTable() {

        appendFieldLabel("Implicit Requirements");
        DocumentElementColumnModel columns = DocumentElementColumnModel
            .makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[0]);
        columns.addColumn(new StringValueColumn(new JwstSpecialRequirementEditor(this)));
        addElementToCurrentFieldAndSeparator((TinaDocumentElement) getFormModel());
        JwstImplicitSRRowModelCalculator rowModelCalculator = new JwstImplicitSRRowModelCalculator();
        DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), rowModelCalculator, columns);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        DocumentElementTableControls controls = new DocumentElementTableControls(table, FormFactory.getContext());
        controls.setShowInsertButton(false);
        controls.setShowAddButton(false);
        controls.setTablePreferredSize(600, 100);
        controls.setShowOrderingButtons(false);
        controls.setShowRemoveButton(false);
        controls.setShowDuplicateButton(false);
        controls.setShowEditButton(true);
        controls.setStartAutoEdit(true);
        controls.setAutoEditColumn(1);
        append(controls, -1000);

        nextLine();

    }

    protected void appendEditors() {

        // The implicit table is appended first, so it appears above the explicit one.
        appendImplicitsTable();
        appendExplicitsTable();
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Unlike the inherited check, any non-null model triggers a rebuild.
        return (getFormModel() != null);
    }

    /**
     * Walks the sorter group by group. Each named group becomes a submenu, and entries of the null
     * group go straight into the popup.
     */
    protected void createMenu(ActionEvent e, final DocumentElementTableControls controls) {
        JPopupMenu menu = new JPopupMenu("Select new Special Requirement");
        final JwstSpecialRequirementContainer srContainer = getFormModel();
        final JwstObservation obs = srContainer.getObservation();
        for (String groupName : sSRSorter.getGroupNames()) {
            JMenu groupMenu = (groupName == null) ? null : new JMenu(groupName);
            int count = 0;
            for (Class<? extends JwstSpecialRequirement> srClass : sSRSorter.getElementsByGroup(groupName)) {

                // Some types are not offered in the add menu.
                if (sClassesNotInAddMenu.contains(srClass)) {
                    continue;
                }

                if (srClass == null) {
                    if (groupMenu == null) {
                        menu.addSeparator();
                    } else {
                        groupMenu.addSeparator();
                    }
                } else {

                    // Skip restricted types the user is not allowed to access.
                    if ((LimitedAccessParametersManager.MODE.isRestricted(srClass))
                        && !((JwstSpecialRequirementContainer) getFormModel()).getLapManager().isAccessAllowed(srClass)) {
                        continue;
                    }

                    // Each item carries an add action for its type, built for this container and
                    // observation.
                    CreationAction<? extends JwstSpecialRequirement> action =
                            JwstSpecialRequirements.getCreationAction(srContainer, srClass, obs);
                    AbstractAction a = controls.generateAddAction(action);
                    JMenuItem item = (groupMenu == null) ? menu.add(a) : groupMenu.add(a);
                    // An already-present type stays in the menu but is greyed out.
                    if (shouldDisableThisSRType(action, obs)) {
                        item.setEnabled(false);
                    } else {
                        ++count;
                    }
                }
            }
            // Disable empty group menus.
            if ((groupMenu != null) && (groupMenu.getItemCount() == 0)) {
                groupMenu.setEnabled(false);
            }
            // Named groups are always added, even when disabled, so the menu layout stays fixed.
            if (groupMenu != null) {
                menu.add(groupMenu);
            }
        }
        // The popup opens at the top-left corner of the button; a non-component source only
        // toggles visibility.
        if (e.getSource() instanceof Component) {
            menu.show((Component) e.getSource(), 0, 0);
        } else {
            menu.setVisible(true);
        }
    }

    /**
     * When user brings up the menu to add another SpecialRequirement to an observation, this tests
     * whether that type of SR can be added, or should be disabled.
     */
    private boolean shouldDisableThisSRType(CreationAction<? extends JwstSpecialRequirement> action, JwstObservation obs) {
        // BetweenRequirement and JwstPaRangeRequirement may be added any number of times. Any
        // other type is disabled once the observation's requirements container already has one.
        Class<? extends JwstSpecialRequirement> SRtoCreate = action.getCreatedClass();
        return ((SRtoCreate != BetweenRequirement.class) && (SRtoCreate != JwstPaRangeRequirement.class)
            && obs.getRequirementsContainer().hasRequirement(SRtoCreate));
    }

    public static Comparator<JwstSpecialRequirement> getSorter() {
        return sSRSorter;
    }

    /**
     * Fields are captured once, when the calculator is built, from the form model at that time.
     * Each call to appendEditors creates new calculators.
     */
    protected abstract class JwstSRRowModelCalculator implements Calculator<List<JwstSpecialRequirement>> {
        protected final JwstSpecialRequirementsFormBuilder fFormBuilderForCalc = JwstSpecialRequirementsFormBuilder.this;
        protected final JwstSpecialRequirementContainer fObsSRContainer = fFormBuilderForCalc.getFormModel();
        protected final JwstObservation fObs =
                (JwstObservation) fObsSRContainer.getAncestors(JwstObservation.class).get(0);
        protected final JwstLinkContainer fLinkContainer =
                ((JwstProposalSpecification) fFormBuilderForCalc.getFormModel().getAncestors(JwstProposalSpecification.class)
                        .get(0)).getLinkContainer();
    }

    protected class JwstExplicitSRRowModelCalculator extends JwstSRRowModelCalculator {
        @Override
        public List<JwstSpecialRequirement> calculate() {
            // Links for this observation are merged with the container's own requirement children
            // before filtering, so link requirements show up in these tables.
            final List<JwstSpecialRequirement> rawChildren = fObsSRContainer.getChildren(JwstSpecialRequirement.class);
            rawChildren.addAll(fLinkContainer.getLinks(fObs));
            // The two calculators split the same merged list with opposite predicates. For
            // example, with children A (implicit) and B plus link L (not implicit), the implicit
            // table shows A and this one shows B and L.
            final Predicate<JwstSpecialRequirement> notImplicit = Predicates.not(fObsSRContainer.makeImplicitPredicate());
            final List<JwstSpecialRequirement> result = Lists.newArrayList(Iterables.filter(rawChildren, notImplicit));
            // Sorting uses the sorter's declared order, so rows follow the add menu's grouping.
            Collections.sort(result, JwstSpecialRequirementsFormBuilder.getSorter());
            return result;
        }
    }

    protected class JwstImplicitSRRowModelCalculator extends JwstSRRowModelCalculator {
        @Override
        public List<JwstSpecialRequirement> calculate() {
            // Same merge as the explicit calculator, but it keeps only the entries the implicit
            // predicate accepts.
            final List<JwstSpecialRequirement> rawChildren = fObsSRContainer.getChildren(JwstSpecialRequirement.class);
            rawChildren.addAll(fLinkContainer.getLinks(fObs));
            final List<JwstSpecialRequirement> result =
                    Lists.newArrayList(Iterables.filter(rawChildren, fObsSRContainer.makeImplicitPredicate()));
            Collections.sort(result, JwstSpecialRequirementsFormBuilder.getSorter());
            return result;
        }
    }
}
