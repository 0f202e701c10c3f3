/*
 * Builds the edit form for an exposure: the "setup" selection, followed, when the exposure has a
 * parent, by Add Setup, Edit and Delete buttons, then rows for pointing, orient, metaData and
 * name. The parent provides the creation action for new setups and maps a selected setup bean back
 * to its document element. Add creates a setup and selects its bean, Edit opens the setup behind
 * the selection in a popup, and Delete removes that setup and empties the selection. Buttons are
 * tagged for analytics under the FE category.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.ExposureTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.SetupTde;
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

public final class ExposureTdeFormBuilder extends JwstFormBuilder<ExposureTde> {


    public ExposureTdeFormBuilder() {
        Cosi.completeInitialization(this, ExposureTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldLabel("setup");
        appendFieldEditor("setup", 1);
        // The buttons depend on the parent for creating setups and finding their elements, so an
        // exposure without a parent gets only the plain setup editor.
        if (getFormModel().getParent() != null) {
            // Captured at build time; the Add button keeps this action until the form is built
            // again.
            CreationAction lNewSelectionCreationAction = getFormModel().getParent().fSetupTdeCreationAction;
            AbstractAction addAction = new AbstractAction("Add Setup") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) getTinaField("setup");
                    // The new element comes back as a BeanTde; its bean, not the element, goes
                    // into the selection, and the element is opened in a popup for editing.
                    BeanTde lNewTde = (BeanTde) lNewSelectionCreationAction.performCreation(ExposureTdeFormBuilder.this);
                    // This version assumes the selection holds the actual Bean corresponding to SetupTde
                    lSelectionToUpdate.setValue(lNewTde.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewTde));
                }
            };

            AbstractAction editAction = new AbstractAction("Edit") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) getTinaField("setup");
                    // Edit is a no-op while no setup is selected.
                    if (lSelectionToUpdate.get() != null) {
                        MsaPlanner.Setup lSetup = (MsaPlanner.Setup) lSelectionToUpdate.get();
                        // The selection holds a setup bean, so the parent is asked for the
                        // document element that wraps it before the popup can open.
                        SetupTde lst = getFormModel().getParent().getTdeForBean(lSetup);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(lst));
                    }
                }
            };
            AbstractAction deleteAction = new AbstractAction("Delete") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) getTinaField("setup");
                    // Delete is a no-op while no setup is selected.
                    if (lSelectionToUpdate.get() != null) {
                        MsaPlanner.Setup lSetup = (MsaPlanner.Setup) lSelectionToUpdate.get();
                        SetupTde lst = getFormModel().getParent().getTdeForBean(lSetup);
                        performAction(new RemoveDocumentElement(lst));
                        // Cleared only after the removal action has been performed, so the field
                        // stops naming the removed setup's bean.
                        lSelectionToUpdate.setValue(null);
                    }
                }
            };
            // The three buttons sit in one horizontal row; nextLine moves the remaining rows below
            // it.
            Box addDeleteBox = Box.createHorizontalBox();
            addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            addDeleteBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(addDeleteBox);
            nextLine();
        }
        appendFieldRowAutoSpan("pointing");
        appendFieldRowAutoSpan("orient");
        appendFieldRowAutoSpan("metaData");
        appendFieldRowAutoSpan("name");

    }

    @Override
    protected boolean shouldRebuildForm() {
        // Only a present form model triggers a rebuild, since appendEditors calls getFormModel()
        // without checking for null.
        return (getFormModel() != null);
    }
}
