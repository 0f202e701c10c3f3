/*
 * Builds the edit form for a contamination rule: five rule-setting rows, then the "spoilers"
 * selection with Add, Edit and Delete buttons, then the name row. The buttons appear only when the
 * rule has a parent, because the parent supplies both the creation action for new candidate sets
 * and the lookup from a selected bean back to its document element. Add creates an element and
 * selects its bean, Edit reopens the element behind the current selection, and Delete removes that
 * element and clears the selection. Each button is wrapped for analytics under the FE category.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSetTde;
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

public final class ContaminationRuleTdeFormBuilder extends JwstFormBuilder<ContaminationRuleTde> {


    public ContaminationRuleTdeFormBuilder() {
        Cosi.completeInitialization(this, ContaminationRuleTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("brighterThanSpoilerInShutter");
        appendFieldRowAutoSpan("spoilersInARowBrighter");
        appendFieldRowAutoSpan("spoilersInARowDistance");
        appendFieldRowAutoSpan("spoilersInRowsDistance");
        appendFieldRowAutoSpan("spoilersInRowsBrighter");
        appendFieldLabel("spoilers");
        appendFieldEditor("spoilers", 1);
        // Without a parent there is no creation action and no bean-to-element lookup, so the
        // spoilers editor is shown on its own with no buttons.
        if (getFormModel().getParent() != null) {
            // Read once while the form is built; the Add button keeps using this action for the
            // life of this built form.
            CreationAction lNewSelectionCreationAction = getFormModel().getParent().fPlannerCandidateSetTdeCreationAction;
            AbstractAction addAction = new AbstractAction("Add PlannerCandidateSet") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The field is fetched when the button is clicked, not when the form is built,
                    // so the action works on whatever field the form holds under "spoilers" at
                    // that moment.
                    CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) getTinaField("spoilers");
                    // The selection stores beans, not document elements, so the new element's bean
                    // is what gets selected; the popup then opens on the element itself so its
                    // fields can be filled in.
                    BeanTde lNewTde = (BeanTde) lNewSelectionCreationAction.performCreation(ContaminationRuleTdeFormBuilder.this);
                    // This version assumes the selection holds the actual Bean corresponding to PlannerCandidateSetTde
                    lSelectionToUpdate.setValue(lNewTde.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewTde));
                }
            };

            AbstractAction editAction = new AbstractAction("Edit") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) getTinaField("spoilers");
                    // With nothing selected, Edit does nothing.
                    if (lSelectionToUpdate.get() != null) {
                        MsaPlanner.PlannerCandidateSet lPcs = (MsaPlanner.PlannerCandidateSet) lSelectionToUpdate.get();
                        // Maps the selected bean back to the document element that wraps it,
                        // because the popup edits elements rather than beans.
                        PlannerCandidateSetTde lcst = getFormModel().getParent().getTdeForBean(lPcs);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(lcst));
                    }
                }
            };
            AbstractAction deleteAction = new AbstractAction("Delete") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) getTinaField("spoilers");
                    // With nothing selected, Delete does nothing.
                    if (lSelectionToUpdate.get() != null) {
                        MsaPlanner.PlannerCandidateSet lPcs = (MsaPlanner.PlannerCandidateSet) lSelectionToUpdate.get();
                        PlannerCandidateSetTde lcst = getFormModel().getParent().getTdeForBean(lPcs);
                        // The element is removed first and the selection cleared afterwards, so
                        // the field no longer points at the bean of the removed candidate set.
                        performAction(new RemoveDocumentElement(lcst));
                        lSelectionToUpdate.setValue(null);
                    }
                }
            };
            // Holds the three buttons side by side; nextLine after it makes the name row start on
            // a fresh line.
            Box addDeleteBox = Box.createHorizontalBox();
            addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(addDeleteBox);
            nextLine();
        }
        appendFieldRowAutoSpan("name");

    }

    @Override
    protected boolean shouldRebuildForm() {
        // Returns true only when a form model is set; appendEditors calls methods on
        // getFormModel() directly, so it needs one.
        return (getFormModel() != null);
    }

}
