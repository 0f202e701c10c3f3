/*
 * Supplies document-level actions for a JWST proposal and a process-wide proposal-phase override.
 * The override is a single static Swing action with a checkbox menu item. On startup it reads its
 * value from a system property. When chosen in a dialog, it pushes the value to
 * JwstProposalInformation and refreshes its name and checkbox state.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.io.FixedTargetImportAction;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalPhase;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.utilities.SystemProperties;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class JwstProposalSpecificationActions extends AbstractTinaDocumentActions<JwstProposalSpecification> {

    /**
     * Created once at class load, so the whole application shares one override state and one menu
     * item.
     */
    public static final OverridePhaseAction sOverridePhaseAction = new OverridePhaseAction();
    public static final JMenuItem sOverridePhaseMenuItem = sOverridePhaseAction.getMenuItem();

    /**
     * The delegate must be non-null; only after it is set is this instance passed to Cosi for the
     * rest of its initialization.
     */
    @Override
    public void setDelegate(JwstProposalSpecification iDelegate) {
        assert iDelegate != null;
        super.setDelegate(iDelegate);

        Cosi.completeInitialization(this, JwstProposalSpecificationActions.class);
    }

    /**
     * Returns an empty list when no delegate is set yet; otherwise a one-element mutable list
     * holding a target import popup bound to the proposal's targets importer.
     */
    public List<Action> getImportActions(TinaActionPerformer iPerformer) {
        if (getDelegate() == null) {
            return Collections.emptyList();
        }
        Action lPopupImporterAction = new FixedTargetImportAction.TargetImporterPopupAction(getDelegate().getTargets().getColumnarDataImporter(), iPerformer);
        return Lists.newArrayList(lPopupImporterAction);
    }

    /**
     * No action is added to the builder, so the returned immutable list is empty.
     */
    @Override
    public List<Action> assembleActions(TinaActionPerformer iPerformer) {

        ImmutableList.Builder<Action> lActions = ImmutableList.builder();

        if (SystemProperties.isDeveloperMode()) {
        }

        return lActions.build();
    }

    public static class OverridePhaseAction extends AbstractAction {

        private static final String REMOVE_OVERRIDE = "Remove Override";
        /**
         * The position of each option matters: getUserSelection treats index 0 as removing the
         * override and casts every higher index directly to a phase.
         */
        private final Object OPTIONS[] = {
                REMOVE_OVERRIDE,
                JwstProposalPhase.APPROVED,
                JwstProposalPhase.SUBMITTED,
                JwstProposalPhase.DRAFT
        };

        public final JCheckBoxMenuItem fMenuItem = new JCheckBoxMenuItem();

        // The current override value; null means no override.
        private JwstProposalPhase fPhaseOverrideValue;

        /**
         * The startup value from the system property is stored and shown, but it is not passed to
         * setProposalPhaseOverride here; only update does that. The accelerator is not set at
         * startup either.
         */
        public OverridePhaseAction() {
            JwstProposalPhase lStartupValue = JwstProposalInformation.getPhaseOverrideFromSystemProperty();
            fPhaseOverrideValue = lStartupValue;
            String lActionName = getActionName(lStartupValue);
            putValue(Action.NAME, lActionName);
            fMenuItem.setAction(this);
            updateMenuItem(lActionName);
        }

        public JMenuItem getMenuItem() {
            return fMenuItem;
        }


        /**
         * Publishes the current value and then refreshes the name, for example to "JWST Phase
         * Override (" plus the phase name plus ")".
         */
        private void update() {
            JwstProposalPhase lNewPhase = fPhaseOverrideValue;
            JwstProposalInformation.setProposalPhaseOverride(lNewPhase);
            String lActionName = getActionName(lNewPhase);
            putValue(Action.NAME, lActionName);
            updateMenuItem(lActionName);
        }

        /**
         * Sets the component name and ties the checkbox selection to whether an override value is
         * held.
         */
        private void updateMenuItem(String iMenuString) {
            fMenuItem.setName(iMenuString);
            fMenuItem.setSelected(isOverriding());
        }

        /**
         * This value should follow the checkbox, selected = override is enabled.
         * Instead, we use the value of the override, which should degrade better if the checkbox is broken.
         */
        public boolean isOverriding() {
            return fPhaseOverrideValue != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Must run on the Swing event thread because it opens a modal dialog.
            assert (SwingUtilities.isEventDispatchThread());
            // Try to read the value.
            int lSelection = TinaOptionPane.showOptionDialog(null,
                    "Choose a value to override proposal phase.",
                    "Proposal Phase Override",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    OPTIONS,
                    null);
            // Closing the dialog without choosing leaves the current override untouched.
            if (lSelection == JOptionPane.CLOSED_OPTION) {
                return;
            }
            JwstProposalPhase lNewPhase = getUserSelection(lSelection);
            fPhaseOverrideValue = lNewPhase;
            // The accelerator is added once any phase is chosen and is not removed when the
            // override is later cleared.
            if (lNewPhase != null) {
                enableAccelerator();
            }
            update();
        }

        private void enableAccelerator() {
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift alt O"));
        }

        private JwstProposalPhase getUserSelection(int lSelection) {
            JwstProposalPhase lNewPhase;
            // For example, selection 2 yields OPTIONS[2], which is SUBMITTED, while selection 0
            // yields null.
            if (lSelection == 0) { // (no override)
                lNewPhase = null;
            } else {
                assert lSelection < OPTIONS.length;
                lNewPhase = (JwstProposalPhase) OPTIONS[lSelection];
            }
            return lNewPhase;
        }

        /**
         * A null phase gives plain "JWST Phase Override"; a phase appends its name in parentheses.
         */
        private String getActionName(JwstProposalPhase iPhase) {
            StringBuilder lBuild = new StringBuilder();
            lBuild.append("JWST Phase Override");
            if (iPhase == null) {
                return lBuild.toString();  // Nothing more to do
            }
            return lBuild.append(" (").append(iPhase.getName()).append(")").toString();
        }

        /**
         * Keeps the bound checkbox item's enabled state in step with the action.
         */
        @Override
        public void setEnabled(boolean newValue) {
            super.setEnabled(newValue);
            fMenuItem.setEnabled(newValue);
        }

    }

}
