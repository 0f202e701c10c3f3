/*
 * Builds the proposal-level actions: a phase-switch toggle whose label tracks the proposal's
 * phase, and import actions whose set depends on that phase. setDelegate wires these together. It
 * relabels the switch on PHASE_CHANGED events and labels it once from the current phase. It then
 * enables the switch and re-checks that on every proposal-information change. Enabling succeeds
 * only when a proposal exists and is not an archive category.
 */
package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.hst.apt.io.OpportunityIO;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.SwitchAction;
import edu.belsavel.utilities.FileExtensionFilter;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class HstProposalSpecificationActions extends AbstractTinaDocumentActions<HstProposalSpecification> {

    private static final String PHASE_ONE_TO_TWO = "Phase I->II";
    private static final String PHASE_TWO_TO_ONE = "Phase II->I";

    public final Action fSwitchPhase = new SwitchAction(
            PHASE_ONE_TO_TWO,
            new ImageIcon(HstProposalSpecification.class.getResource("/resources/images/PhaseIcon.gif")),
            "Switch between Phase I and Phase II") {
                @Override
                public void actionPerformed(ActionEvent iEvent) {
                    getDelegate().switchProposalPhase();
                }

                @Override
                public void setEnabled(boolean iEnabled) {
                    // A request to enable is vetoed while canEnable is false. For example,
                    // setEnabled(true) on an archive-category proposal leaves the action disabled,
                    // while setEnabled(false) always disables it.
                    super.setEnabled(canEnable() && iEnabled);
                }

                private boolean canEnable() {
                    // Without a proposal yet (the actions are made before it is given), the switch waits.
                    return getDelegate() != null && !getDelegate().getProposalInformation().isArchiveCategory();
                }

                // Each run re-requests enabling, so canEnable is re-evaluated against the current
                // proposal.
                @CosiConstraint
                private void cosiEnable() {
                    setEnabled(true);
                }
            };

    /**
     * Runs after the field initializers, so fSwitchPhase and its constraint method already exist
     * when CoSI is completed.
     */
    public HstProposalSpecificationActions() {
        Cosi.completeInitialization(this, HstProposalSpecificationActions.class);
    }

    private void updatePhase(final HstProposalPhase iPhase) {
        if (HstProposalPhase.PHASE2MODE == iPhase) {
            fSwitchPhase.putValue(Action.NAME, PHASE_TWO_TO_ONE);
        } else {
            fSwitchPhase.putValue(Action.NAME, PHASE_ONE_TO_TWO);
        }
        fireImportListChanged();
    }

    @Override
    public void setDelegate(HstProposalSpecification iDelegate) {

        // The listener casts the event's new value, so PHASE_CHANGED events must carry an
        // HstProposalPhase or null.
        iDelegate.addPropertyChangeListener("PHASE_CHANGED", new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                updatePhase((HstProposalPhase) evt.getNewValue());
            }
        });

        // Labels the switch for the current phase now, since the listener only reacts to later
        // changes.
        if (iDelegate.isPhaseOne()) {
            updatePhase(HstProposalPhase.PHASE1MODE);
        } else {
            updatePhase(HstProposalPhase.PHASE2MODE);
        }

        // Enabling must follow super.setDelegate, because canEnable reads getDelegate() and would
        // see no proposal before it.
        super.setDelegate(iDelegate);
        // The switch was made before it had a proposal; it follows the proposal's category from now on.
        fSwitchPhase.setEnabled(true);
        // Any property change on the proposal information re-checks the archive category.
        iDelegate.getProposalInformation().addPropertyChangeListener(iEvent -> fSwitchPhase.setEnabled(true));
    }

    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {
        return ImmutableList.<Action>of(fSwitchPhase);
    }

    @Override
    public List<Action> getImportActions(TinaActionPerformer iPerformer) {
        // With no proposal set there is nothing to bind an importer to.
        if (getDelegate() == null) {
            return Collections.emptyList();
        }
        final Action lPopupImporterAction = new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getTargets().getColumnarDataImporter(), iPerformer);
        if (getDelegate().isPhaseOne()) {
            return Lists.newArrayList(lPopupImporterAction);
        }
        return Lists.newArrayList(lPopupImporterAction, new ImportOpportunitiesAction(getDelegate().getProposalCycle()));
    }

    public static class ImportOpportunitiesAction extends AbstractAction {

        private final FileExtensionFilter fOpportunityFilter = new FileExtensionFilter(false, true);

        protected static final long serialVersionUID = 1L;

        /**
         * Kept as a string; it must parse as an integer when the action fires, or Integer.valueOf
         * throws NumberFormatException.
         */
        private final String fCycle;

        public ImportOpportunitiesAction(String iCycle) {
            super("Import Opportunities...");

            fOpportunityFilter.addExtension("csv");

            fCycle = iCycle;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int lResult = TinaFileChooser.showOpenDialog(new FileFilter[]{fOpportunityFilter}, "Import Opportunities");
            // Cancelling the dialog imports nothing.
            if (lResult == JFileChooser.APPROVE_OPTION) {
                File lFile = TinaFileChooser.getSelectedFile();
                OpportunityIO.importOpportunities(lFile, Integer.valueOf(fCycle));
            }
        }

    }
}
