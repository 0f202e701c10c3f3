/*
 * Builds the editing form for a PlanRuleTde: three multi-selection reference fields (orientRanges,
 * terminationRules, groups), then three plain rows. When the form model has a parent, each
 * reference field gets a vertical column of Add, Edit and Delete buttons. Their actions work
 * through that parent: its creation actions make new elements, and its getTdeForBean maps a
 * selected bean back to the element to edit or remove. Each action looks its field up by name when
 * clicked rather than holding the field, so it acts on the current selection. The three blocks
 * share one pattern and differ only in field name, creation action and bean type.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRangeTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroupTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public final class PlanRuleTdeFormBuilder extends JwstFormBuilder<PlanRuleTde> {

  public PlanRuleTdeFormBuilder() {
    Cosi.completeInitialization(this, PlanRuleTdeFormBuilder.class);
  }

  @Override
  protected void appendEditors() {

    appendFieldLabel("orientRanges");
    appendFieldEditor("orientRanges", 1);

    // The buttons need the parent's creation action and bean-to-element lookup. A model without a
    // parent therefore gets only the plain field editor and no button column.
    if (getFormModel().getParent() != null) {

      // Read once while the form is built and captured by the Add action below.
      CreationAction orientRangeCreationAction = getFormModel().getParent().fOrientRangeTdeCreationAction;

      AbstractAction addCreationAction = new AbstractAction("Add OrientRange") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("orientRanges");
          // Creates the new element through the parent's creation action. The result is cast to
          // BeanTde so its bean can be taken out and put into the field.
          BeanTde tde = (BeanTde) orientRangeCreationAction.performCreation(PlanRuleTdeFormBuilder.this);
          // addValue appends to the existing selection, so beans already chosen stay selected. For
          // example, with two ranges selected, one Add click leaves three.
          tinaField.addValue(tde.getBean());
          // The new element is then passed to a ReusePopup action, so it can be edited right after
          // creation.
          performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
        }
      };

      AbstractAction editAction = new AbstractAction("Edit first selected") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection<MsaPlanner.OrientRange> tinaField = (CosiConstrainedMultiSelection<MsaPlanner.OrientRange>) getTinaField("orientRanges");
          // Both checks are needed because iterator().next() on a null or empty selection would
          // fail. In either case the click does nothing.
          if ((tinaField.get() != null) && !tinaField.get().isEmpty()) {
            // Only the first bean in the set's iteration order is edited. With three ranges
            // selected, the other two are left untouched.
            MsaPlanner.OrientRange bean = tinaField.get().iterator().next();
            // The parent maps the selected bean back to its document element, which is what the
            // popup action takes.
            OrientRangeTde tde = getFormModel().getParent().getTdeForBean(bean);
            performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
          }
        }
      };

      AbstractAction deleteAction = new AbstractAction("Delete selected") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection<MsaPlanner.OrientRange> tinaField = (CosiConstrainedMultiSelection) getTinaField("orientRanges");
          if (tinaField.get() != null) {
            // Each selected bean is mapped to its element and removed through its own
            // RemoveDocumentElement action, one action per bean.
            for (MsaPlanner.OrientRange bean : tinaField.get()) {
              OrientRangeTde tde = getFormModel().getParent().getTdeForBean(bean);
              performAction(new RemoveDocumentElement(tde));
            }
            // The selection is cleared only after the loop, because the loop reads it; clearing
            // first would leave nothing to remove. A null selection skips both steps.
            tinaField.set(ImmutableSet.of());
          }
        }
      };

      // The three buttons are stacked vertically. Each is wrapped by AnalyticsAction.addAnalytics
      // under category FE before it is added.
      Box tdeCreateAndEditiButtons = Box.createVerticalBox();
      tdeCreateAndEditiButtons.add(AnalyticsAction.addAnalytics(new JButton(addCreationAction), AnalyticsTracker.Category.FE));
      tdeCreateAndEditiButtons.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
      tdeCreateAndEditiButtons.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));

      append(tdeCreateAndEditiButtons);
      // Ends the row so that the next field label starts below the button column.
      nextLine();
    }

    appendFieldLabel("terminationRules");
    appendFieldEditor("terminationRules", 1);

    // Same Add, Edit, Delete pattern as for orientRanges, bound to the terminationRules field and
    // the parent's termination-rule creation action.
    if (getFormModel().getParent() != null) {

      CreationAction terminationRuleCreationAction = getFormModel().getParent().fTerminationRuleTdeCreationAction;

      AbstractAction addCreationAction = new AbstractAction("Add TerminationRule") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("terminationRules");
          BeanTde tde = (BeanTde) terminationRuleCreationAction.performCreation(PlanRuleTdeFormBuilder.this);
          // Appends, so existing termination rules stay selected.
          tinaField.addValue(tde.getBean());
          performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
        }
      };

      AbstractAction editAction = new AbstractAction("Edit first selected") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection<MsaPlanner.TerminationRule> tinaField = (CosiConstrainedMultiSelection<MsaPlanner.TerminationRule>) getTinaField("terminationRules");
          if ((tinaField.get() != null) && !tinaField.get().isEmpty()) {
            // As above, only the first selected rule is opened, and only when the selection is
            // non-null and non-empty.
            MsaPlanner.TerminationRule bean = tinaField.get().iterator().next();
            TerminationRuleTde tde = getFormModel().getParent().getTdeForBean(bean);
            performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
          }
        }
      };

      AbstractAction deleteAction = new AbstractAction("Delete selected") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection<MsaPlanner.TerminationRule> tinaField = ((CosiConstrainedMultiSelection) getTinaField("terminationRules"));
          if (tinaField.get() != null) {
            for (MsaPlanner.TerminationRule bean : tinaField.get()) {
              TerminationRuleTde tde = getFormModel().getParent().getTdeForBean(bean);
              performAction(new RemoveDocumentElement(tde));
            }
            // Cleared after every selected rule has been removed, for the same reason as with
            // orientRanges.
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

    appendFieldLabel("groups");
    appendFieldEditor("groups", 1);

    // Same pattern again for the groups field, using the parent's plan-group creation action.
    if (getFormModel().getParent() != null) {

      CreationAction planGroupCreationAction = getFormModel().getParent().fPlanGroupTdeCreationAction;

      AbstractAction addCreationAction = new AbstractAction("Add PlanGroup") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("groups");
          BeanTde tde = (BeanTde) planGroupCreationAction.performCreation(PlanRuleTdeFormBuilder.this);
          tinaField.addValue(tde.getBean());
          performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
        }
      };

      AbstractAction editAction = new AbstractAction("Edit first selected") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection<MsaPlanner.PlanGroup> tinaField = (CosiConstrainedMultiSelection<MsaPlanner.PlanGroup>) getTinaField("groups");
          if ((tinaField.get() != null) && !tinaField.get().isEmpty()) {
            MsaPlanner.PlanGroup bean = tinaField.get().iterator().next();
            // The parent turns the first selected group bean into its PlanGroupTde for the popup.
            PlanGroupTde tde = getFormModel().getParent().getTdeForBean(bean);
            performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
          }
        }
      };

      AbstractAction deleteAction = new AbstractAction("Delete selected") {

        @Override
        public void actionPerformed(ActionEvent e) {
          CosiConstrainedMultiSelection<MsaPlanner.PlanGroup> tinaField = ((CosiConstrainedMultiSelection) getTinaField("groups"));
          if (tinaField.get() != null) {
            for (MsaPlanner.PlanGroup bean : tinaField.get()) {
              PlanGroupTde tde = getFormModel().getParent().getTdeForBean(bean);
              performAction(new RemoveDocumentElement(tde));
            }
            // Empties the groups selection once all selected groups have been removed.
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

    // The remaining fields are plain rows without buttons, appended after the three reference
    // blocks in the order shown.
    appendFieldRowAutoSpan("performCancellationExposure");
    appendFieldRowAutoSpan("strategy");
    appendFieldRowAutoSpan("name");
  }

  @Override
  protected boolean shouldRebuildForm() {
    // Asks for a rebuild whenever a form model is set. appendEditors calls
    // getFormModel().getParent() with no null check, so building without a model would fail.
    return getFormModel() != null;
  }
}
