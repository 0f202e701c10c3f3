/*
 * Builds the editing form for a SourcePreferenceRuleTde: three plain rows, then two
 * single-selection reference fields, targetSet and candidateSet, then the name row. When the form
 * model has a parent, each reference field gets a horizontal row of Add, Edit and Delete buttons.
 * Those actions use the parent's creation actions to make new elements and its getTdeForBean to
 * turn the selected bean back into an element. Because each field holds one value, Add replaces
 * the selection and Delete sets it to null, where the multi-selection forms append to the
 * selection or empty it.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSetTde;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public final class SourcePreferenceRuleTdeFormBuilder extends JwstFormBuilder<SourcePreferenceRuleTde> {

  public SourcePreferenceRuleTdeFormBuilder() {
    Cosi.completeInitialization(this, SourcePreferenceRuleTdeFormBuilder.class);
  }

  @Override
  protected void appendEditors() {

    appendFieldRowAutoSpan("type");
    appendFieldRowAutoSpan("count");
    appendFieldRowAutoSpan("observed");

    appendFieldLabel("targetSet");
    appendFieldEditor("targetSet", 1);

    // Without a parent there is no creation action or bean lookup, so the field is shown with its
    // editor only.
    if (getFormModel().getParent() != null) {
      CreationAction targetSetRuleCreationAction = getFormModel().getParent().fTargetSetRuleTdeCreationAction;
      AbstractAction addCreationAction = new AbstractAction("Add TargetSetRule") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedSelection tinaField = (CosiConstrainedSelection) getTinaField("targetSet");
          BeanTde tde = (BeanTde) targetSetRuleCreationAction.performCreation(SourcePreferenceRuleTdeFormBuilder.this);
          // setValue replaces the current selection. The previously selected target set rule is
          // only deselected here; it is not removed from the document.
          tinaField.setValue(tde.getBean());
          // The new element goes straight to a ReusePopup action so it can be filled in after
          // creation.
          performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
        }
      };

      AbstractAction editAction = new AbstractAction("Edit") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedSelection tinaField = (CosiConstrainedSelection) getTinaField("targetSet");
          // A null selection means there is nothing to edit, so the click is ignored.
          if (tinaField.get() != null) {
            // The field is raw-typed, so its value is cast to the bean type before the parent can
            // look up its element.
            MsaPlanner.TargetSetRule bean = (MsaPlanner.TargetSetRule) tinaField.get();
            TargetSetRuleTde tde = getFormModel().getParent().getTdeForBean(bean);
            performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
          }
        }
      };

      AbstractAction deleteAction = new AbstractAction("Delete") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedSelection tinaField = ((CosiConstrainedSelection) getTinaField("targetSet"));
          if (tinaField.get() != null) {
            MsaPlanner.TargetSetRule bean = (MsaPlanner.TargetSetRule) tinaField.get();
            TargetSetRuleTde tde = getFormModel().getParent().getTdeForBean(bean);
            // The element is removed first and the field is cleared after. This way the form no
            // longer refers to the bean that was just removed.
            performAction(new RemoveDocumentElement(tde));
            tinaField.setValue(null);
          }
        }
      };

      // A horizontal row is enough here because each field has a single value. Each button is
      // wrapped for analytics under category FE.
      Box tdeCreateAndEditButtons = Box.createHorizontalBox();
      tdeCreateAndEditButtons.add(AnalyticsAction.addAnalytics(new JButton(addCreationAction), AnalyticsTracker.Category.FE));
      tdeCreateAndEditButtons.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
      tdeCreateAndEditButtons.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
      append(tdeCreateAndEditButtons);
      nextLine();
    }

    appendFieldLabel("candidateSet");
    appendFieldEditor("candidateSet", 1);

    // Same pattern for candidateSet, using the parent's planner candidate set creation action.
    if (getFormModel().getParent() != null) {

      CreationAction plannerCandidateSetCreationAction = getFormModel().getParent().fPlannerCandidateSetTdeCreationAction;

      AbstractAction addCreationAction = new AbstractAction("Add PlannerCandidateSet") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedSelection tinaField = (CosiConstrainedSelection) getTinaField("candidateSet");
          BeanTde tde = (BeanTde) plannerCandidateSetCreationAction.performCreation(SourcePreferenceRuleTdeFormBuilder.this);
          // Replaces any earlier candidate set in the field; the old one stays in the document.
          tinaField.setValue(tde.getBean());
          performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
        }
      };
      AbstractAction editAction = new AbstractAction("Edit") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedSelection tinaField = (CosiConstrainedSelection) getTinaField("candidateSet");
          // A null selection leaves nothing to open.
          if (tinaField.get() != null) {
            MsaPlanner.PlannerCandidateSet bean = (MsaPlanner.PlannerCandidateSet) tinaField.get();
            PlannerCandidateSetTde tde = getFormModel().getParent().getTdeForBean(bean);
            performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
          }
        }
      };

      AbstractAction deleteAction = new AbstractAction("Delete") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedSelection tinaField = ((CosiConstrainedSelection) getTinaField("candidateSet"));
          if (tinaField.get() != null) {
            MsaPlanner.PlannerCandidateSet bean = (MsaPlanner.PlannerCandidateSet) tinaField.get();
            PlannerCandidateSetTde tde = getFormModel().getParent().getTdeForBean(bean);
            performAction(new RemoveDocumentElement(tde));
            // Clears the single selection after its element has been removed.
            tinaField.setValue(null);
          }
        }
      };

      Box tdeCreateAndEditButtons = Box.createHorizontalBox();
      tdeCreateAndEditButtons.add(AnalyticsAction.addAnalytics(new JButton(addCreationAction), AnalyticsTracker.Category.FE));
      tdeCreateAndEditButtons.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
      tdeCreateAndEditButtons.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
      append(tdeCreateAndEditButtons);
      nextLine();
    }

    appendFieldRowAutoSpan("name");
  }

  @Override
  protected boolean shouldRebuildForm() {
    // Rebuilds whenever a model is set. appendEditors dereferences getFormModel() unconditionally,
    // so it needs one.
    return getFormModel() != null;
  }
}
