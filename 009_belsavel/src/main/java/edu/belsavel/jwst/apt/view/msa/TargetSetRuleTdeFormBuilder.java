/*
 * Builds the Swing editing form for a target set rule element: a background row, then six
 * reference fields (target set rules, candidate sets, setups, observation rule, spatial
 * preferences, source preferences), then a name row. When the form model has a parent, each
 * reference field also gets a box of add, edit and delete buttons that reach the parent's creation
 * actions and its bean-to-element lookup. Add creates a new element, puts its bean into the
 * field's selection and opens the element in a reused popup. Edit opens the element behind a
 * selected bean, and delete removes the selected elements from the document before clearing the
 * selection. Each button is wrapped for analytics under the same category.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSetTde;
import edu.belsavel.jwst.apt.model.msa.planner.SetupTde;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

/**
 * The six reference-field blocks in appendEditors follow one pattern; the five set-valued fields
 * match except for field name, creation action and element type, while the observation rule block
 * holds a single value.
 */
public final class TargetSetRuleTdeFormBuilder extends JwstFormBuilder<TargetSetRuleTde> {
    public TargetSetRuleTdeFormBuilder() {
        // Passes this instance together with its own class literal to Cosi; because the class is
        // final, the runtime class and the literal are always the same.
        Cosi.completeInitialization(this, TargetSetRuleTdeFormBuilder.class);
    }


    /**
     * Layout follows call order: each block appends a label, an editor spanning one column, then
     * the button box on the same row, and nextLine closes the row so the next label starts fresh.
     * When the parent is null, only the labels and editors are added, so all fields stay visible
     * but without buttons.
     */
    protected void appendEditors() {
        // The background row comes first and spans the available width on its own.
        appendFieldRowAutoSpan("background");
        appendFieldLabel("targetSetRules");
        // A span of 1 leaves room on the row for the button box appended right after it.
        appendFieldEditor("targetSetRules", 1);
        // The add/edit/delete buttons need the parent's creation actions and bean lookup
        if (getFormModel().getParent() != null) {

            // Read once while the form is built and held in a final local so the anonymous actions
            // can capture it. A different action set on the parent later is only picked up when
            // the form is rebuilt.
            final CreationAction lNewSelectionCreationAction = getFormModel().getParent().fTargetSetRuleTdeCreationAction;

            AbstractAction addAction =
                    new AbstractAction("Add TargetSetRule") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            // The field is looked up on each click rather than at build time, so
                            // the click acts on the field's current selection.
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("targetSetRules");
                            // The builder itself is passed as the creation context. The result is
                            // cast to BeanTde, so a creation action returning any other type makes
                            // this click throw ClassCastException.
                            BeanTde lNewSelectionTde = (BeanTde) lNewSelectionCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                            // The selection stores beans, not elements, so the new element's bean
                            // is added; addValue leaves any beans already selected in place.
                            lConstrainedSelection.addValue(lNewSelectionTde.getBean());
                            // The popup opens only after the bean is in the selection, so the
                            // field already lists the new entry while it is being edited.
                            performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewSelectionTde));
                        }
                    };


            AbstractAction editAction =
                    new AbstractAction("Edit first selected") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("targetSetRules");
                            // Both guards are needed: the value may be null, and calling
                            // iterator().next() on an empty set would throw
                            // NoSuchElementException. With neither case, the click does nothing.
                            if ((lConstrainedSelection.get() != null) && (!((Set) lConstrainedSelection.get()).isEmpty())) {
                                // "First" is whatever the set's iterator returns first, which need
                                // not match the order shown in the editor. The parent maps that
                                // bean back to its element for the popup.
                                TargetSetRuleTde lDoomedTde = getFormModel().getParent().getTdeForBean((MsaPlanner.TargetSetRule) ((Set) lConstrainedSelection.get()).iterator().next());
                                performAction(new TinaPersistentPopupCellEditor.ReusePopup(lDoomedTde));
                            }
                        }
                    };


            AbstractAction deleteAction =
                    new AbstractAction("Delete selected") {

                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("targetSetRules");


                            // A null selection skips both the removals and the reset.
                            if (lConstrainedSelection.get() != null) {
                                // The raw value is cast through a raw Set to a typed set without a
                                // check; an element of another type would fail with
                                // ClassCastException inside the loop.
                                for (MsaPlanner.TargetSetRule lDoomedTarget : (Set<MsaPlanner.TargetSetRule>) (Set) lConstrainedSelection.get()) {
                                    TargetSetRuleTde lDoomedTde = getFormModel().getParent().getTdeForBean(lDoomedTarget);
                                    // Each selected bean's element is removed with its own action,
                                    // so three selected rules lead to three separate removals.
                                    performAction(new RemoveDocumentElement(lDoomedTde));
                                }
                                // The selection is reset once, after the loop has finished walking
                                // it, so the field no longer points at beans whose elements were
                                // just removed.
                                lConstrainedSelection.set(ImmutableSet.of());
                            }


                        }

                    };

            // The vertical box stacks the three buttons beside the editor in the order add, edit,
            // delete.
            Box lBox = Box.createVerticalBox();
            // addAnalytics returns the component to add, so the wrapped button, not the bare
            // JButton, goes into the box.
            lBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(lBox);

            nextLine();
        }
        appendFieldLabel("candidateSets");
        appendFieldEditor("candidateSets", 1);
        // Candidate sets repeat the target set rule pattern, using the parent's candidate set
        // creation action and PlannerCandidateSet beans.
        if (getFormModel().getParent() != null) {

            final CreationAction fPlannerCandidateSetTdeCreationAction = getFormModel().getParent().fPlannerCandidateSetTdeCreationAction;

            AbstractAction addAction =
                    new AbstractAction("Add PlannerCandidateSet") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("candidateSets");
                            // The same BeanTde cast applies here: the creation action must produce
                            // a bean-backed element.
                            BeanTde lNewSelectionTde = (BeanTde) fPlannerCandidateSetTdeCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                            lConstrainedSelection.addValue(lNewSelectionTde.getBean());
                            performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewSelectionTde));
                        }
                    };


            AbstractAction editAction =
                    new AbstractAction("Edit first selected") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("candidateSets");
                            if ((lConstrainedSelection.get() != null) && (!((Set) lConstrainedSelection.get()).isEmpty())) {
                                // As above, the first bean the iterator returns is mapped back to
                                // its element before the popup opens.
                                PlannerCandidateSetTde lDoomedTde = getFormModel().getParent().getTdeForBean((MsaPlanner.PlannerCandidateSet) ((Set) lConstrainedSelection.get()).iterator().next());
                                performAction(new TinaPersistentPopupCellEditor.ReusePopup(lDoomedTde));
                            }
                        }
                    };


            AbstractAction deleteAction =
                    new AbstractAction("Delete selected") {

                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("candidateSets");


                            if (lConstrainedSelection.get() != null) {
                                // Each selected candidate set bean is cast without a check, then
                                // resolved to its element and removed.
                                for (MsaPlanner.PlannerCandidateSet lDoomedTarget : (Set<MsaPlanner.PlannerCandidateSet>) (Set) lConstrainedSelection.get()) {
                                    PlannerCandidateSetTde lDoomedTde = getFormModel().getParent().getTdeForBean(lDoomedTarget);
                                    performAction(new RemoveDocumentElement(lDoomedTde));
                                }
                                // Cleared after the loop, for the same reason as in the target set
                                // rule block.
                                lConstrainedSelection.set(ImmutableSet.of());
                            }


                        }

                    };

            Box lBox = Box.createVerticalBox();
            lBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(lBox);

            nextLine();
        }
        appendFieldLabel("setups");
        appendFieldEditor("setups", 1);
        // Setups follow the same set-valued pattern, using the parent's setup creation action.
        if (getFormModel().getParent() != null) {

            final CreationAction fSetupTdeCreationAction = getFormModel().getParent().fSetupTdeCreationAction;

            AbstractAction addAction =
                    new AbstractAction("Add Setup") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("setups");
                            BeanTde lNewSelectionTde = (BeanTde) fSetupTdeCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                            // The new setup's bean is added next to any setups already selected.
                            lConstrainedSelection.addValue(lNewSelectionTde.getBean());
                            performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewSelectionTde));
                        }
                    };


            AbstractAction editAction =
                    new AbstractAction("Edit first selected") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("setups");
                            if ((lConstrainedSelection.get() != null) && (!((Set) lConstrainedSelection.get()).isEmpty())) {
                                // Empty and null selections are skipped before the iterator is
                                // touched.
                                SetupTde lDoomedTde = getFormModel().getParent().getTdeForBean((MsaPlanner.Setup) ((Set) lConstrainedSelection.get()).iterator().next());
                                performAction(new TinaPersistentPopupCellEditor.ReusePopup(lDoomedTde));
                            }
                        }
                    };


            AbstractAction deleteAction =
                    new AbstractAction("Delete selected") {

                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("setups");


                            if (lConstrainedSelection.get() != null) {
                                // Each selected setup is removed with its own document action
                                // before the selection is reset.
                                for (MsaPlanner.Setup lDoomedTarget : (Set<MsaPlanner.Setup>) (Set) lConstrainedSelection.get()) {
                                    SetupTde lDoomedTde = getFormModel().getParent().getTdeForBean(lDoomedTarget);
                                    performAction(new RemoveDocumentElement(lDoomedTde));
                                }
                                lConstrainedSelection.set(ImmutableSet.of());
                            }


                        }

                    };

            Box lBox = Box.createVerticalBox();
            lBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(lBox);

            nextLine();
        }
        appendFieldLabel("observationRule");
        appendFieldEditor("observationRule", 1);
        // The observation rule holds one bean, not a set, so this block uses the single-value
        // selection type and has no iteration.
        if (getFormModel().getParent() != null) {
            final CreationAction fObservationRuleTdeCreationAction = getFormModel().getParent().fObservationRuleTdeCreationAction;
            AbstractAction addAction =
                    new AbstractAction("Add ObservationRule") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedSelection lConstrainedSelection = (CosiConstrainedSelection) getTinaField("observationRule");
                            BeanTde lNewSelectionTde = (BeanTde) fObservationRuleTdeCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                            // setValue replaces the current value instead of adding to it; a
                            // second add swaps the selection to the newest rule.
                            lConstrainedSelection.setValue(lNewSelectionTde.getBean());
                            performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewSelectionTde));
                        }
                    };


            AbstractAction editAction =
                    new AbstractAction("Edit") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedSelection lConstrainedSelection = (CosiConstrainedSelection) getTinaField("observationRule");
                            // Only a null check is needed here, since there is no set that could
                            // be empty.
                            if (lConstrainedSelection.get() != null) {
                                ObservationRuleTde lDoomedTde = getFormModel().getParent().getTdeForBean((MsaPlanner.ObservationRule) lConstrainedSelection.get());
                                performAction(new TinaPersistentPopupCellEditor.ReusePopup(lDoomedTde));
                            }
                        }
                    };


            AbstractAction deleteAction =
                    new AbstractAction("Delete") {

                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedSelection lConstrainedSelection = (CosiConstrainedSelection) getTinaField("observationRule");
                            if (lConstrainedSelection.get() != null) {
                                // The one selected bean is mapped to its element and removed with
                                // a single action.
                                ObservationRuleTde lDoomedTde = getFormModel().getParent().getTdeForBean((MsaPlanner.ObservationRule) lConstrainedSelection.get());
                                performAction(new RemoveDocumentElement(lDoomedTde));
                                // The field is reset to null, not to an empty set, matching its
                                // single-value type.
                                lConstrainedSelection.setValue(null);
                            }
                        }

                    };


            // Unlike the other fields, this box is horizontal, so the three buttons sit side by
            // side on the row.
            Box lBox = Box.createHorizontalBox();
            lBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(lBox);

            nextLine();
        }
        appendFieldLabel("spatialPreferences");
        appendFieldEditor("spatialPreferences", 1);
        // Spatial preferences return to the set-valued pattern, using the parent's spatial
        // preference rule creation action.
        if (getFormModel().getParent() != null) {

            final CreationAction fSpatialPreferenceRuleTdeCreationAction = getFormModel().getParent().fSpatialPreferenceRuleTdeCreationAction;

            AbstractAction addAction =
                    new AbstractAction("Add SpatialPreferenceRule") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("spatialPreferences");
                            BeanTde lNewSelectionTde = (BeanTde) fSpatialPreferenceRuleTdeCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                            // The new bean joins the existing selection, and its popup opens after
                            // the add.
                            lConstrainedSelection.addValue(lNewSelectionTde.getBean());
                            performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewSelectionTde));
                        }
                    };


            AbstractAction editAction =
                    new AbstractAction("Edit first selected") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("spatialPreferences");
                            if ((lConstrainedSelection.get() != null) && (!((Set) lConstrainedSelection.get()).isEmpty())) {
                                // The bean found first by the iterator is mapped to its element;
                                // no ordering is imposed here.
                                SpatialPreferenceRuleTde lDoomedTde = getFormModel().getParent().getTdeForBean((MsaPlanner.SpatialPreferenceRule) ((Set) lConstrainedSelection.get()).iterator().next());
                                performAction(new TinaPersistentPopupCellEditor.ReusePopup(lDoomedTde));
                            }
                        }
                    };


            AbstractAction deleteAction =
                    new AbstractAction("Delete selected") {

                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("spatialPreferences");


                            if (lConstrainedSelection.get() != null) {
                                // Unchecked cast of each element to SpatialPreferenceRule, then
                                // one removal action per element.
                                for (MsaPlanner.SpatialPreferenceRule lDoomedTarget : (Set<MsaPlanner.SpatialPreferenceRule>) (Set) lConstrainedSelection.get()) {
                                    SpatialPreferenceRuleTde lDoomedTde = getFormModel().getParent().getTdeForBean(lDoomedTarget);
                                    performAction(new RemoveDocumentElement(lDoomedTde));
                                }
                                lConstrainedSelection.set(ImmutableSet.of());
                            }


                        }

                    };

            Box lBox = Box.createVerticalBox();
            lBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(lBox);

            nextLine();
        }
        appendFieldLabel("sourcePreferences");
        appendFieldEditor("sourcePreferences", 1);
        // Source preferences use the same set-valued pattern with the parent's source preference
        // rule creation action.
        if (getFormModel().getParent() != null) {

            final CreationAction fSourcePreferenceRuleTdeCreationAction = getFormModel().getParent().fSourcePreferenceRuleTdeCreationAction;

            AbstractAction addAction =
                    new AbstractAction("Add SourcePreferenceRule") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("sourcePreferences");
                            BeanTde lNewSelectionTde = (BeanTde) fSourcePreferenceRuleTdeCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                            // The bean goes into the selection first, so the field shows it while
                            // the popup is open.
                            lConstrainedSelection.addValue(lNewSelectionTde.getBean());
                            performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewSelectionTde));
                        }
                    };


            AbstractAction editAction =
                    new AbstractAction("Edit first selected") {
                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("sourcePreferences");
                            if ((lConstrainedSelection.get() != null) && (!((Set) lConstrainedSelection.get()).isEmpty())) {
                                // Guarded like the other edit actions: a null or empty selection
                                // opens nothing.
                                SourcePreferenceRuleTde lDoomedTde = getFormModel().getParent().getTdeForBean((MsaPlanner.SourcePreferenceRule) ((Set) lConstrainedSelection.get()).iterator().next());
                                performAction(new TinaPersistentPopupCellEditor.ReusePopup(lDoomedTde));
                            }
                        }
                    };


            AbstractAction deleteAction =
                    new AbstractAction("Delete selected") {

                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            CosiConstrainedMultiSelection lConstrainedSelection = (CosiConstrainedMultiSelection) getTinaField("sourcePreferences");


                            if (lConstrainedSelection.get() != null) {
                                for (MsaPlanner.SourcePreferenceRule lDoomedTarget : (Set<MsaPlanner.SourcePreferenceRule>) (Set) lConstrainedSelection.get()) {
                                    SourcePreferenceRuleTde lDoomedTde = getFormModel().getParent().getTdeForBean(lDoomedTarget);
                                    performAction(new RemoveDocumentElement(lDoomedTde));
                                }
                                // The selection is emptied only after every selected element has
                                // been removed.
                                lConstrainedSelection.set(ImmutableSet.of());
                            }


                        }

                    };

            Box lBox = Box.createVerticalBox();
            lBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            lBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(lBox);

            nextLine();
        }
        // The name row closes the form and, like background, spans the width on its own.
        appendFieldRowAutoSpan("name");

    }

    /**
     * A rebuild is requested whenever a model is present. appendEditors dereferences
     * getFormModel() without a null check, so rebuilding with no model would throw
     * NullPointerException.
     */
    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }


}
