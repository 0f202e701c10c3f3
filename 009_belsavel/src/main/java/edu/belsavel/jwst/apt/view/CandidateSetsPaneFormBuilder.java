/*
 * Shows the candidate sets of an MSA catalog target as a selectable list, with three buttons below
 * it: one makes a new set from the selection, one removes the selected element, and one sends the
 * selected set's sources to a viewer. The list rows come from the target's candidate sets, and
 * each row is drawn by CandidateSetsFormBuilder.indentCandidateSet. A CoSI constraint method keeps
 * each button's enabled state in step with the current selection.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.view.msa.NewSmartSetAction;
import edu.belsavel.jwst.apt.view.msa.VisualizeSourcesAction;
import edu.belsavel.mptui.view.CandidateSetsFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public class CandidateSetsPaneFormBuilder extends JwstTreeNavFormBuilder<MsaCatalogTarget> {

    /**
     * With nothing selected this does nothing. Otherwise it runs NewSmartSetAction on the selected
     * set, with this builder as its owner, and then moves the selection to the last list element.
     */
    final JButton fNew = addActionButton(new AbstractAction("New Candidate Set...") {
        @Override
        public void actionPerformed(ActionEvent e) {
            MsaCandidateSet lSet = (MsaCandidateSet)getSelectedElement();
            if (lSet != null) {
                new NewSmartSetAction((MsaCandidateSet.TinaDocumentElementSet)getSelectedElement(), CandidateSetsPaneFormBuilder.this).actionPerformed(e);
                selectLastElement();
            }
        }
    });

    /**
     * Removes the selected element through performAction and then selects the last element, so the
     * selection does not stay on the removed row. The constraint below disables this button when
     * an MsaCatalog is selected.
     */
    final JButton fDel = addActionButton(new AbstractAction("Delete") {
        @Override
        public void actionPerformed(ActionEvent e) {
        	MsaCandidateSet lSet = (MsaCandidateSet)getSelectedElement();
            if (lSet != null) {
                performAction(new RemoveDocumentElement((TinaDocumentElement)lSet));
                selectLastElement();
            }
        }
    });

    /**
     * Runs VisualizeSourcesAction for the selected set through performAction. It does nothing when
     * no element is selected.
     */
    final JButton fAdd = addActionButton(new AbstractAction("Send to Aladin") {
        @Override
        public void actionPerformed(ActionEvent e) {
            MsaCandidateSet lSet = (MsaCandidateSet)getSelectedElement();
            if (lSet != null) performAction(new VisualizeSourcesAction(lSet));
        }
    });

    public CandidateSetsPaneFormBuilder() {
        // The arguments are the pane title, a preferred size of 200 by 250, and the text shown
        // when nothing is selected.
        super("Candidate Sets", new Dimension(200, 250), "No Candidate Set selected.");
        setElementRenderer(CandidateSetsFormBuilder::indentCandidateSet);

        // CoSI initialization is the last step, after the element renderer has been set.
        Cosi.completeInitialization(this, CandidateSetsPaneFormBuilder.class);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // The form is rebuilt only while a catalog target is bound to it.
        return getFormModel() != null;
    }

    protected String getColumnSpec() {
        // The spec gives two left-aligned columns with a 3dlu gap between them, and only the
        // second column grows.
        return "left:pref, 3dlu, left:pref:grow";
    }


    @Override
    protected List<TinaDocumentElement> getChildrenToDisplay() {
        final MsaCatalogTarget lMsaCatalogTarget = getFormModel();

        if (lMsaCatalogTarget == null) {
            return Collections.emptyList();
        }

        return lMsaCatalogTarget.getCandidateSets().stream()
                .map(TinaDocumentElement.class::cast)
                .collect(Collectors.toList());
    }

    /**
     * Each button is tagged for analytics under the FE category. The button fields call this in
     * their initializers, so it runs before the constructor body.
     */
    private JButton addActionButton(AbstractAction iAction) {
        return AnalyticsAction.addAnalytics(new JButton(iAction), AnalyticsTracker.Category.FE);
    }

    @Override
    protected void appendBelow (Box iBox) {
        iBox.add(fNew);
        iBox.add(fDel);
        iBox.add(fAdd);
    }

    /**
     * The new and send buttons need only a selection. Delete also needs the selection not to be an
     * MsaCatalog, so a catalog cannot be removed from this pane.
     */
    @CosiConstraint(priority=40)
    private void enableButtonsConstraint() {
        fNew.setEnabled(getSelectedElement() != null);
        fDel.setEnabled(getSelectedElement() != null && !(getSelectedElement() instanceof MsaCatalog));
        fAdd.setEnabled(getSelectedElement() != null);
    }

}
