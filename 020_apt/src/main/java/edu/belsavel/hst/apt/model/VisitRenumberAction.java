/*
 * Swing action that renumbers a proposal's visits in list order as one undoable step.
 * actionPerformed first calls preconditionsAreSatisfied, which shows warning dialogs and returns a
 * VisitRenumberingFilter, or null to stop. It then opens a compound edit on the shared
 * TinaUndoManager and walks the visits. Each visit the filter allows takes the next radix-iterator
 * number that no refused visit holds. Any editable visit already holding that number is first
 * moved to an unused one, and every change goes through SetVisitNumberEdit so undo restores the
 * old numbers.
 */
package edu.belsavel.hst.apt.model;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.undo.ConstraintSuppressingCompoundEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.tina.view.TinaDialog;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.primitives.Base36Number;
import edu.belsavel.utilities.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class VisitRenumberAction extends AbstractAction {

    /**
     * Supplies the visits and the link diagnostics; both are read on each run, not at
     * construction.
     */
    private final Visits fToRenumber;

    public VisitRenumberAction(Visits lToRenumber) {
        super("Auto Renumber Visits", TinaConstants.RENUMBER_ICON);
        putValue(SHORT_DESCRIPTION, "Renumber each visit in the proposal so they are in numerical order");
        fToRenumber = lToRenumber;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final List<VisitSpecification> lVisits = fToRenumber.getVisits();
        // A null filter means the user declined a warning, so nothing changes and no undo entry is
        // opened.
        final VisitRenumberingFilter lFilter = preconditionsAreSatisfied(lVisits);
        if (lFilter == null) {
            return;
        }

        MessageLogger.getInstance().writeInfo(this, "Renumbering visits: " + lVisits);

        try {
            // Every number change below joins this compound edit, so one undo reverts the whole
            // renumbering; the outer finally closes it even if a step throws.
            TinaUndoManager.getInstance().beginUpdate(new ConstraintSuppressingCompoundEdit("Renumber Visits"));
            try {
                final long lStart = System.currentTimeMillis();
                // Batch priorities stay off for the whole loop and are switched back on in the
                // inner finally, which runs before endUpdate closes the edit.
                TinaConstraintPriorities.disableBatchPriorities();

                // One iterator serves every visit, so each renumbered visit gets a later number
                // than the one before, and numbers skipped by findNextNumber are not revisited.
                final Base36Number.RadixIterator lDesiredVisitNumbers = new Base36Number.RadixIterator();
                for (VisitSpecification lVisit : lVisits) {
                    // Visits the filter refuses keep their numbers and take nothing from the
                    // iterator.
                    if (lFilter.canRenumber(lVisit)) {
                        // Loop through the visit numbers until we find
                        // one that is not conflicting with a visit that should not be changed.
                        final String lNumberForThisVisit = findNextNumber(lDesiredVisitNumbers, lVisits, lFilter);

                        // If there are any editable visit with this number, renumber them.
                        renumberVisitsWithNumberConflicts(lVisits, lNumberForThisVisit);

                        // Now set this visit to this visit number, as if it was set by the user.
                        simulateUserSetNumber(lVisit, lNumberForThisVisit);
                    }
                }
                // Elapsed milliseconds as seconds, e.g. 1500 ms gives 1.5.
                final double durationInSeconds = Long.valueOf(System.currentTimeMillis() - lStart).doubleValue() / 1000.0d;
                MessageLogger.getInstance().writeInfo(this, "Took: " + durationInSeconds + "s. Visits are now: " + lVisits);
            } finally {
                TinaConstraintPriorities.enableBatchPriorities();
            }
        } finally {
            TinaUndoManager.getInstance().endUpdate();
        }
    }

    /**
     * Runs four checks in order, any of which can stop the action: uneditable visits, list size,
     * severe link diagnostics, then visits that warn on edit. Returns null when the user declines
     * a prompt; otherwise a filter that refuses uneditable visits and treats editable warn-on-edit
     * visits as the user chose.
     */
    public VisitRenumberingFilter preconditionsAreSatisfied(List<VisitSpecification> iVisit) {
        // Count the visits that are not editable, since they can't be renumbered.
        int uneditableVisitCount = 0;
        String lMessage;
        String lTitle;
        for (VisitSpecification lVisit : iVisit) {
            if (!lVisit.isEditable()) {
                uneditableVisitCount++;
            }
        }
        if (uneditableVisitCount != 0) {
            // Only the wording differs between one and several uneditable visits; in both cases
            // the user may continue.
            if (uneditableVisitCount == 1) {
                lMessage = "<html>There is an uneditable Visit (Executed or Scheduled to Execute). "
                        + "This visit will not be renumbered.<br>"
                        + "Its number will be not be reused during renumbering. "
                        + "Do you want to continue with renumbering?</html>";
                lTitle = "Uneditable Visit";
            } else {
                lMessage = "<html>There are uneditable Visits (Executed or Scheduled to Execute). "
                        + "They will not be renumbered.<br>"
                        + "Their numbers will be not be reused during renumbering. "
                        + "Do you want to continue with renumbering?</html>";
                lTitle = "Uneditable Visits";
            }
            if (userCancelsRenumbering(lTitle, lMessage)) {
                return null;
            }
        }

        // Reaching Base36Number.MAX_VALUE visits only warns; the user may still go on.
        if (iVisit.size() >= Base36Number.MAX_VALUE) {
            if (userCancelsRenumbering("Too Many Visits",
                    "There are more visits than are legal. Do you wish to continue with automatic renumbering?")) {
                return null;
            }
        }

        final List<Diagnostic> lSevereLinkDiags = fToRenumber.getSevereLinkDiagnostics();
        if (!lSevereLinkDiags.isEmpty()) {
            final String lLinkWarningMessage = "<html>"
                + "Because of the following diagnostics, some links between visits may silently become incorrect<br>"
                + "during renumbering. It is recommended that you address the diagnostics before renumbering.<br>"
                + DiagnosticViews.asToolTip(lSevereLinkDiags, false)
                + " Do you want to continue with renumbering?</html>";
            if (userCancelsRenumbering("Links may be Invalidated by Renumbering", lLinkWarningMessage)) {
                return null;
            }
        }

        // A single visit with getWarnOnEdit set is enough to trigger the three-way prompt.
        boolean willWarnOnRenumber = false;
        for (VisitSpecification lVisit : fToRenumber.getVisits()) {
            if (lVisit.getWarnOnEdit())  willWarnOnRenumber = true;
        }
        VisitRenumberingFilter lFilter = new VisitRenumberingFilter();
        lFilter.setRenumberExecutedAndWithdrawn(false);
        if (willWarnOnRenumber) {
            final Boolean lResponse = getUserResponseOnRenumberScheduledVisits();
            // Null comes from Cancel or from closing the dialog without pressing a button.
            if (lResponse == null) {
                return null;
            }
            lFilter.setRenumberExecutedAndWithdrawn(lResponse);
        }
        return lFilter;
    }

    /**
     * Prompt the user on whether to renumber visits that are scheduled or have been withdrawn. The renumbering of
     * scheduled visits causes the observation status to be reported incorrectly, so renumbering of these visits should
     * only be done if a program coordinator has been consulted.
     */
    public Boolean getUserResponseOnRenumberScheduledVisits() {
        final TinaDialog lInputDialog = new TinaDialog("Renumber Scheduled and Withdrawn Visits?");
        // Holder written by the button actions, since anonymous classes cannot assign a local; it
        // starts null, so closing the window without a button yields null.
        final CosiBoolean lUserChoice = new CosiBoolean(null);
        final Box lPopupComponent = Box.createVerticalBox();

        // Box and message
        final String lWarnOnRenumberMessage = "Some Visits in this proposal are scheduled for execution or "
                + "have been withdrawn.\n"
                + "Renumbering them should not be done unless you've consulted your Program\n"
                + "Coordinator." + "\n\n"
                + "If they are renumbered, the status of these visits will be incorrectly\n"
                + "reported until your next submission is processed." + "\n\n"
                + "Would you like these visits to be renumbered, or left alone?";
        final JTextArea lWarningText = new JTextArea(lWarnOnRenumberMessage);
        lWarningText.setOpaque(false);
        lWarningText.setEditable(false);
        lWarningText.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        lWarningText.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 25));
        lPopupComponent.add(lWarningText);

        // Button box
        final Box lButtonBox = Box.createHorizontalBox();
        lButtonBox.add(Box.createHorizontalGlue());
        // Each button stores its choice and disposes the dialog, which lets setVisible return.
        lButtonBox.add(new JButton(new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                lUserChoice.set(null);
                lInputDialog.dispose();
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VISIT_RENUMBER_ACTION, "Cancel");
            }
        }));
        lButtonBox.add(new JButton(new AbstractAction("Renumber Them") {
            public void actionPerformed(ActionEvent e) {
                lUserChoice.set(true);
                lInputDialog.dispose();
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VISIT_RENUMBER_ACTION,
                        "Renumber Them");
            }
        }));
        final JButton lLeaveThemAloneButton = new JButton(new AbstractAction("Leave Them Alone") {
            public void actionPerformed(ActionEvent e) {
                lUserChoice.set(false);
                lInputDialog.dispose();
                AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VISIT_RENUMBER_ACTION,
                        "Leave Them Alone");
            }
        });
        lButtonBox.add(lLeaveThemAloneButton);
        lPopupComponent.add(lButtonBox);

        // Dialog
        lInputDialog.add(lPopupComponent);
        // Enter picks Leave Them Alone, the choice that keeps scheduled and withdrawn visits
        // unchanged.
        lInputDialog.getRootPane().setDefaultButton(lLeaveThemAloneButton);
        lInputDialog.pack();
        // Modal, so setVisible blocks until the dialog is disposed or closed, and the choice is
        // read only after that.
        lInputDialog.setModal(true);
        lInputDialog.setVisible(true);
        return (Boolean) lUserChoice.get();
    }

    /**
     * Any result other than YES_OPTION counts as cancelling.
     */
    public boolean userCancelsRenumbering(String iTitle, String iMessage) {
        final int lContinueSelection = TinaOptionPane.showConfirmDialog(null,
                iMessage,
                iTitle,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        return lContinueSelection != JOptionPane.YES_OPTION;
    }

    /**
     * Frees the target number by moving each editable visit holding it to a fresh unused number.
     * If the visit about to receive the number already holds it, that visit is moved too and then
     * set back by the caller.
     */
    private void renumberVisitsWithNumberConflicts(List<VisitSpecification> lVisits, String lNumberForThisVisit) {
        for (VisitSpecification lVisit : lVisits) {
            if (lVisit.isEditable() && lNumberForThisVisit.equals(lVisit.getNumber())) {
                simulateUserSetNumber(lVisit, findUnclaimedNumber(lVisits));
            }
        }
    }

    /**
     * Collects the numbers held by all visits at call time and returns the first value from a
     * fresh radix iterator that none holds. The set is rebuilt on each call, so a number handed
     * out earlier counts as claimed once it has been set.
     */
    private String findUnclaimedNumber(List<VisitSpecification> lVisits) {
        final Set<String> lClaimedNumbers = Sets.newHashSet(
                lVisits.stream().map(VisitSpecification::getNumber).collect(Collectors.toList()));

        final Base36Number.RadixIterator lDesiredVisitNumbers = new Base36Number.RadixIterator();
        boolean lNumberFree;
        String lCurrent;
        do {
            lCurrent = lDesiredVisitNumbers.next();
            lNumberFree = true;
            if (lClaimedNumbers.contains(lCurrent)) {
                lNumberFree = false;
            }
        } while (!lNumberFree);
        return lCurrent;
    }

    /**
     * The old number is captured before the change; redo applies the new one, and addEdit records
     * it in the open compound edit so undo restores the old value.
     */
    private void simulateUserSetNumber(VisitSpecification iVisit, String iNewValue) {
        final SetVisitNumberEdit lSetNumberEdit = new SetVisitNumberEdit(iVisit, iNewValue, iVisit.getNumber());
        lSetNumberEdit.redo();
        TinaUndoManager.getInstance().addEdit(lSetNumberEdit);
    }

    /**
     * Advances the shared iterator until it yields a number held by no refused visit. If an
     * executed visit holds the next value, that value is skipped and the following one is tried.
     * Numbers held by renumberable visits are not skipped here, because
     * renumberVisitsWithNumberConflicts clears them.
     */
    private String findNextNumber(Iterator<String> lDesiredVisitNumbers, final List<VisitSpecification> lVisits, VisitRenumberingFilter iFilter) {
        String lCurrent;
        boolean lNumberAvailable;
        do {
            lCurrent = lDesiredVisitNumbers.next();
            lNumberAvailable = true;
            for (VisitSpecification lVisit : lVisits) {
                // Whatever numbers are already used by visit that can't be renumbered
                // are not available.
                if (!iFilter.canRenumber(lVisit) && lCurrent.equals(lVisit.getNumber())) {
                    lNumberAvailable = false;
                }
            }
        } while (!lNumberAvailable);
        return lCurrent;
    }

    /**
     * Undoable edit of a visit's number, labelled Number, that turns off the visit's warn-on-edit
     * setting while writing.
     */
    private static class SetVisitNumberEdit extends UndoableSetterCall<VisitSpecification, String> {
        protected SetVisitNumberEdit(VisitSpecification iElementToSet, String iNewValue, String iOldValue) {
            super("Number", iElementToSet, iNewValue, iOldValue);
        }

        @Override
        protected void invokeSetter(VisitSpecification iElement, String iValueToSet) {
            // The previous setting is restored in finally, so it survives even if setNumber
            // throws.
            boolean lStartEnableWarningOnEdit = iElement.getWarnOnEditEnabled();
            iElement.setWarnOnEditEnabled(false);
            try {
                iElement.setNumber(iValueToSet);
            } finally {
                iElement.setWarnOnEditEnabled(lStartEnableWarningOnEdit);
            }

        }
    }

    /**
     * Uneditable visits are never renumbered. Editable visits always are when
     * fRenumberExecutedAndWithdrawn is set; otherwise only those whose getWarnOnEdit is false.
     */
    private static class VisitRenumberingFilter {
        private boolean fRenumberExecutedAndWithdrawn = false;

        /**
         * True if already executed and withdrawn visits should be renumbered. False by default, and false if the user
         * has informed us that already executed and withdrawn should not be renumbered.
         */
        public void setRenumberExecutedAndWithdrawn(boolean iRenumberExecutedAndWithdrawn) {
            this.fRenumberExecutedAndWithdrawn = iRenumberExecutedAndWithdrawn;
        }

        public boolean canRenumber(VisitSpecification iVisit) {
            if (iVisit.isEditable()) {
                if (fRenumberExecutedAndWithdrawn) return true;
                return !iVisit.getWarnOnEdit();
            } else {
                return false;
            }
        }
    }

}
