/*
 * Builds the edit form for a plan group: two multi-valued fields, primaries and fillers, each a
 * set of TargetSetRule beans, then a name row. When the group has a parent, each field gets a
 * vertical box of Add, Edit first selected and Delete selected buttons. Both boxes use the
 * parent's TargetSetRule creation action and its bean-to-element lookup. A new rule is therefore
 * created as a parent element and then referenced from the field.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroupTde;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;

public final class PlanGroupTdeFormBuilder extends JwstFormBuilder<PlanGroupTde> {
  
  /**
   * Finishes Cosi setup for this builder; the class is final, so the class passed always matches
   * the runtime type.
   */
  public PlanGroupTdeFormBuilder() {
    Cosi.completeInitialization(this, PlanGroupTdeFormBuilder.class);
  }
  
  @Override
  protected void appendEditors() {
    {
      // Label and editor are appended separately so the button box can sit after the editor before
      // nextLine.
      appendFieldLabel("primaries");
      appendFieldEditor("primaries", 1);
      
      // The buttons need the parent's creation action and lookup; with no parent only the bare
      // editor appears.
      if (getFormModel().getParent() != null) {
        // The fillers block below reads this same creation action, so both fields create the same
        // kind of element.
        final CreationAction newSelectionCreationAction = getFormModel().getParent().fTargetSetRuleTdeCreationAction;
        
        Action addAction = new AbstractAction("Add TargetSetRule") {
          @Override
          public void actionPerformed(ActionEvent ae) {
            CosiConstrainedMultiSelection field = (CosiConstrainedMultiSelection) getTinaField("primaries");
            // Creates a rule element through the parent and adds its bean to the primaries set,
            // keeping existing entries. It then opens the new element in a popup.
            BeanTde newTde = (BeanTde)newSelectionCreationAction.performCreation(PlanGroupTdeFormBuilder.this);
            field.addValue(newTde.getBean());
            performAction(new TinaPersistentPopupCellEditor.ReusePopup(newTde));
          }
        };
        
        Action editAction = new AbstractAction("Edit first selected") {
          @Override
          public void actionPerformed(ActionEvent e) {
            CosiConstrainedMultiSelection field = (CosiConstrainedMultiSelection) getTinaField("primaries");
            // A null or empty set does nothing; otherwise only the first bean in the set's
            // iteration order is opened.
            if(field.get()!=null && !((Set) field.get()).isEmpty()) {
              MsaPlanner.TargetSetRule cr = (MsaPlanner.TargetSetRule) ((Set) field.get()).iterator().next();
              TargetSetRuleTde tde = ((PlanGroupTde)getFormModel()).getParent().getTdeForBean(cr);
              performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
            }
          }
        };
        
        Action deleteAction = new AbstractAction("Delete selected") {
          @Override
          public void actionPerformed(ActionEvent e) {
            CosiConstrainedMultiSelection field = (CosiConstrainedMultiSelection) getTinaField("primaries");
            if(field.get()!=null) {
              // Each selected rule's element is removed from the parent by its own action, and
              // then the field is set to an empty immutable set.
              for(MsaPlanner.TargetSetRule doomed:(Set<MsaPlanner.TargetSetRule>) field.get()) {
                TargetSetRuleTde tde = ((PlanGroupTde)getFormModel()).getParent().getTdeForBean(doomed);
                performAction(new RemoveDocumentElement(tde));
              }
              field.set(ImmutableSet.<MsaPlanner.TargetSetRule>of());
            }
          }
        };
        
        Box box = Box.createVerticalBox();
        box.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
        box.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
        box.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
        append(box);
        nextLine();
      }
    }
    
    {
      // Mirrors the primaries block; the only difference is the field name that each action passes
      // to getTinaField.
      appendFieldLabel("fillers");
      appendFieldEditor("fillers", 1);
      
      if (getFormModel().getParent() != null) {
        final CreationAction newSelectionCreationAction = getFormModel().getParent().fTargetSetRuleTdeCreationAction;
        
        Action addAction = new AbstractAction("Add TargetSetRule") {
          @Override
          public void actionPerformed(ActionEvent ae) {
            CosiConstrainedMultiSelection field = (CosiConstrainedMultiSelection) getTinaField("fillers");
            BeanTde newTde = (BeanTde)newSelectionCreationAction.performCreation(PlanGroupTdeFormBuilder.this);
            // addValue adds to the current fillers set rather than replacing it, so earlier
            // selections stay.
            field.addValue(newTde.getBean());
            performAction(new TinaPersistentPopupCellEditor.ReusePopup(newTde));
          }
        };
        
        Action editAction = new AbstractAction("Edit first selected") {
          @Override
          public void actionPerformed(ActionEvent e) {
            CosiConstrainedMultiSelection field = (CosiConstrainedMultiSelection) getTinaField("fillers");
            if(field.get()!=null && !((Set) field.get()).isEmpty()) {
              MsaPlanner.TargetSetRule cr = (MsaPlanner.TargetSetRule) ((Set) field.get()).iterator().next();
              TargetSetRuleTde tde = ((PlanGroupTde)getFormModel()).getParent().getTdeForBean(cr);
              performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
            }
          }
        };
        
        Action deleteAction = new AbstractAction("Delete selected") {
          @Override
          public void actionPerformed(ActionEvent e) {
            CosiConstrainedMultiSelection field = (CosiConstrainedMultiSelection) getTinaField("fillers");
            if(field.get()!=null) {
              // Deleting here removes the rule's document element from the parent, not only its
              // entry in fillers.
              for(MsaPlanner.TargetSetRule doomed:(Set<MsaPlanner.TargetSetRule>) field.get()) {
                TargetSetRuleTde tde = ((PlanGroupTde)getFormModel()).getParent().getTdeForBean(doomed);
                performAction(new RemoveDocumentElement(tde));
              }
              field.set(ImmutableSet.<MsaPlanner.TargetSetRule>of());
            }
          }
        };
        
        Box box = Box.createVerticalBox();
        box.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
        box.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
        box.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
        append(box);
        nextLine();
      }
    }
    
    // The name row comes last, after both rule fields and any button boxes.
    appendFieldRowAutoSpan("name");
  }
  
  @Override
  protected boolean shouldRebuildForm() {
    // True whenever a model is attached; false only when there is none.
    return (getFormModel() != null);
  }
}
