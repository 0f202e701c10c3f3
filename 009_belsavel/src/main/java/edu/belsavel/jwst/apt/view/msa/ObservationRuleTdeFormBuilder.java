/*
 * Builds the edit form for an observation rule: single-field rows for plain properties, plus two
 * fields that reference other planner beans. The background field holds one BackgroundDefinition,
 * and contaminationRules holds a set of ContaminationRule. When the rule has a parent, each of
 * these two fields gets Add, Edit and Delete buttons. These create, reopen in a popup, or remove
 * the matching document elements through the parent, and each button is wrapped by AnalyticsAction
 * before it is appended.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BackgroundDefinitionTde;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRuleTde;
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
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;

public final class ObservationRuleTdeFormBuilder extends JwstFormBuilder<ObservationRuleTde> {

  /**
   * Finishes Cosi setup for this builder with the concrete class; the class is final, so that
   * class always matches the runtime type.
   */
  public ObservationRuleTdeFormBuilder() {
    Cosi.completeInitialization(this, ObservationRuleTdeFormBuilder.class);
  }

  @Override
  protected void appendEditors() {
    this.appendFieldRowAutoSpan("timesInTheSameShutter");

    this.appendFieldRowAutoSpan("timesToMitigateBadPixels");

    this.appendFieldRowAutoSpan("coverWavelengthGap");

    {
      // Label and editor are appended separately rather than as an auto-span row, so the button
      // box can follow the editor before nextLine.
      this.appendFieldLabel("background");
      appendFieldEditor("background", 1);

      // Without a parent there is no creation action and no bean-to-element lookup, so the editor
      // is shown without buttons.
      if (this.getFormModel().getParent() != null) {
        // Read once while the form is built; every click of the add button reuses this creation
        // action.
        final CreationAction newSelectionCreationAction = this.getFormModel().getParent().fBackgroundDefinitionTdeCreationAction;

        Action addAction = new AbstractAction("Add BackgroundDefinition") {
          @Override
          public void actionPerformed(ActionEvent ae) {
            CosiConstrainedSelection field = (CosiConstrainedSelection) getTinaField("background");
            // Creates a new background element through the parent and puts its bean in the field.
            // It then opens a popup on the new element so it can be filled in at once.
            BeanTde newTde = (BeanTde) newSelectionCreationAction.performCreation(ObservationRuleTdeFormBuilder.this);
            field.setValue(newTde.getBean());
            performAction(new TinaPersistentPopupCellEditor.ReusePopup(newTde));
          }
        };

        Action editAction = new AbstractAction("Edit") {
          @Override
          public void actionPerformed(ActionEvent e) {
            CosiConstrainedSelection field = (CosiConstrainedSelection) getTinaField("background");
            // With no selection the click does nothing; otherwise the selected bean is mapped back
            // to its document element through the parent.
            if (field.get() != null) {
              MsaPlanner.BackgroundDefinition cr = (MsaPlanner.BackgroundDefinition) field.get();
              BackgroundDefinitionTde tde = ((ObservationRuleTde) getFormModel()).getParent().getTdeForBean(cr);
              performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
            }
          }
        };

        Action deleteAction = new AbstractAction("Delete") {
          @Override
          public void actionPerformed(ActionEvent e) {
            CosiConstrainedSelection field = (CosiConstrainedSelection) getTinaField("background");
            if (field.get() != null) {
              MsaPlanner.BackgroundDefinition cr = (MsaPlanner.BackgroundDefinition) field.get();
              BackgroundDefinitionTde tde = ((ObservationRuleTde) getFormModel()).getParent().getTdeForBean(cr);
              // The element is removed first, then the selection is cleared, so the field does not
              // keep pointing at the deleted bean.
              performAction(new RemoveDocumentElement(tde));
              field.setValue(null);
            }
          }
        };

        // A horizontal box suits the single-valued field; the contamination rules below stack
        // their buttons vertically.
        Box box = Box.createHorizontalBox();
        box.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
        box.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
        box.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
        append(box);
        nextLine();
      }
    }

    this.appendFieldRowAutoSpan("timesToImproveDispersionSampling");

    this.appendFieldRowAutoSpan("extendedSourceAreaSampling");

    this.appendFieldRowAutoSpan("maxSecondsInTheSameRow");

    this.appendFieldRowAutoSpan("maxNumberOfExposures");

    {
      this.appendFieldLabel("contaminationRules");
      appendFieldEditor("contaminationRules", 1);

      if (this.getFormModel().getParent() != null) {
        final CreationAction newSelectionCreationAction = this.getFormModel().getParent().fContaminationRuleTdeCreationAction;

        Action addAction = new AbstractAction("Add ContaminationRule") {
          @Override
          public void actionPerformed(ActionEvent ae) {
            CosiConstrainedMultiSelection field = (CosiConstrainedMultiSelection) getTinaField("contaminationRules");
            BeanTde newTde = (BeanTde) newSelectionCreationAction.performCreation(ObservationRuleTdeFormBuilder.this);
            field.addValue(newTde.getBean());
            performAction(new TinaPersistentPopupCellEditor.ReusePopup(newTde));
          }
        };

        // Opens only the first bean from the set's iterator, so with several rules selected, which
        // one opens depends on the Set's iteration order.
        Action editAction = new AbstractAction("Edit first selected") {
          @Override
          public void actionPerformed(ActionEvent e) {
            CosiConstrainedMultiSelection field = (CosiConstrainedMultiSelection) getTinaField("contaminationRules");
            // A null or empty set is skipped, so next() is never called on an empty iterator.
            if (field.get() != null && !((Set) field.get()).isEmpty()) {
              MsaPlanner.ContaminationRule cr = (MsaPlanner.ContaminationRule) ((Set) field.get()).iterator().next();
              ContaminationRuleTde tde = ((ObservationRuleTde) getFormModel()).getParent().getTdeForBean(cr);
              performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
            }
          }
        };

        Action deleteAction = new AbstractAction("Delete selected") {
          @Override
          public void actionPerformed(ActionEvent e) {
            CosiConstrainedMultiSelection field = (CosiConstrainedMultiSelection) getTinaField("contaminationRules");
            if (field.get() != null) {
              // Each selected rule is mapped to its element through the parent and removed with
              // its own RemoveDocumentElement action.
              for (MsaPlanner.ContaminationRule doomed : (Set<MsaPlanner.ContaminationRule>) field.get()) {
                ContaminationRuleTde tde = ((ObservationRuleTde) getFormModel()).getParent().getTdeForBean(doomed);
                performAction(new RemoveDocumentElement(tde));
              }
              // After the loop the field gets an empty immutable set rather than null, so this
              // multi-valued field no longer lists the removed rules.
              field.set(ImmutableSet.<MsaPlanner.ContaminationRule>of());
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

    this.appendFieldRowAutoSpan("sweetSpotTolerance");

    this.appendFieldRowAutoSpan("maxDistanceForTargetAcqusitions");

    this.appendFieldRowAutoSpan("name");
  }

  @Override
  protected boolean shouldRebuildForm() {
    // Returns true whenever a model is attached and false only when there is none.
    return this.getFormModel() != null;
  }
}
