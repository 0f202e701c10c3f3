/*
 * Builds the editing form for a SpatialPreferenceRuleTde: two plain rows, the multi-selection
 * candidateSets field, then two more plain rows. When the form model has a parent, candidateSets
 * gets a vertical column of Add, Edit and Delete buttons. Add creates a planner candidate set
 * through the parent's creation action and appends it to the selection. Edit opens the first
 * selected set, and Delete removes every selected set and then empties the selection.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSetTde;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public final class SpatialPreferenceRuleTdeFormBuilder extends JwstFormBuilder<SpatialPreferenceRuleTde> {

  public SpatialPreferenceRuleTdeFormBuilder() {
    Cosi.completeInitialization(this, SpatialPreferenceRuleTdeFormBuilder.class);
  }

  @Override
  protected void appendEditors() {

    appendFieldRowAutoSpan("distributionType");
    appendFieldRowAutoSpan("amountType");

    appendFieldLabel("candidateSets");
    appendFieldEditor("candidateSets", 1);

    // The button column relies on the parent's creation action and getTdeForBean, so it is built
    // only when a parent exists.
    if (getFormModel().getParent() != null) {

      CreationAction plannerCandidateSetCreationAction = getFormModel().getParent().fPlannerCandidateSetTdeCreationAction;

      AbstractAction addCreationAction = new AbstractAction("Add PlannerCandidateSet") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("candidateSets");
          BeanTde tde = (BeanTde) plannerCandidateSetCreationAction.performCreation(SpatialPreferenceRuleTdeFormBuilder.this);
          // addValue keeps earlier selections. For example, two selected sets become three after
          // one Add.
          tinaField.addValue(tde.getBean());
          performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
        }
      };

      AbstractAction editAction = new AbstractAction("Edit first selected") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection<MsaPlanner.PlannerCandidateSet> tinaField = (CosiConstrainedMultiSelection<MsaPlanner.PlannerCandidateSet>) getTinaField("candidateSets");
          // Guards iterator().next(): a null or empty selection makes the click do nothing.
          if ((tinaField.get() != null) && !tinaField.get().isEmpty()) {
            // Only the first set in iteration order is edited, even when several are selected.
            MsaPlanner.PlannerCandidateSet bean = tinaField.get().iterator().next();
            PlannerCandidateSetTde tde = getFormModel().getParent().getTdeForBean(bean);
            performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
          }
        }
      };

      AbstractAction deleteAction = new AbstractAction("Delete selected") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection tinaField = ((CosiConstrainedMultiSelection) getTinaField("candidateSets"));
          if (tinaField.get() != null) {
            // The field is raw-typed, so the selection is cast to a set of candidate sets for the
            // typed loop.
            for (MsaPlanner.PlannerCandidateSet bean : (Set<MsaPlanner.PlannerCandidateSet>) tinaField.get()) {
              PlannerCandidateSetTde tde = getFormModel().getParent().getTdeForBean(bean);
              performAction(new RemoveDocumentElement(tde));
            }
            // The selection is emptied only after every selected set has been removed, because the
            // loop still reads it.
            tinaField.set(ImmutableSet.of());
          }
        }
      };

      Box tdeCreateAndEditiButtons = Box.createVerticalBox();
      tdeCreateAndEditiButtons.add(AnalyticsAction.addAnalytics(new JButton(addCreationAction), AnalyticsTracker.Category.FE));
      tdeCreateAndEditiButtons.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
      tdeCreateAndEditiButtons.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));

      append(tdeCreateAndEditiButtons);
      nextLine();
    }

    appendFieldRowAutoSpan("targetAcquisitionLimit");
    appendFieldRowAutoSpan("name");
  }

  @Override
  protected boolean shouldRebuildForm() {
    // Rebuilds whenever a model exists, which appendEditors needs because it reads
    // getFormModel().getParent() directly.
    return getFormModel() != null;
  }
}
