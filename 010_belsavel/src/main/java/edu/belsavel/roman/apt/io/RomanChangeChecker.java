/*
 * Compares a new and an old Roman proposal held by a DifferenceManager, whose first diffable is
 * the new one and whose second is the old one. Construction runs initialize at once, which sorts
 * execution plans into removed, changed and added lists and flags proposal-level changes.
 * reportChangeMessages writes the change file and then logs removed or changed plans as illegal.
 * writeChangeAnalyses writes the proposal section and the execution-plan sections, plus draft
 * comparisons when drafts are enabled.
 */
package edu.belsavel.roman.apt.io;

import edu.belsavel.apt.io.AbstractChangeChecker;
import edu.belsavel.apt.roman.io.sql.RomanSqlExporter;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.utilities.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.logging.Level;

/**
 * Determines what differences exist between two Roman proposal documents.
 */
public final class RomanChangeChecker extends AbstractChangeChecker<RomanChangeChecker> {

    /**
     * Supplies the removed, changed, added and matched answers for all the comparisons below.
     */
    private final DifferenceManager fDifferenceManager;
    private final RomanProposalSpecification fOldProp;
    private final RomanProposalSpecification fNewProp;
    /**
     * Set by initialize; the plan lists below are unmodifiable results of Stream.toList.
     */
    private boolean fProposalLevelChanged;
    private List<RomanExecutionPlan> fNewExecutionPlans;
    private List<RomanExecutionPlan> fRemovedExecutionPlans;
    private List<RomanExecutionPlan> fChangedExecutionPlans;

    /**
     * The constructor calls initialize, so the getters return computed lists as soon as the object
     * exists.
     */
    public RomanChangeChecker(DifferenceManager lDifferenceManager) {
        this.fDifferenceManager = lDifferenceManager;
        this.fNewProp = (RomanProposalSpecification) fDifferenceManager.getFirstDiffable();
        this.fOldProp = (RomanProposalSpecification) fDifferenceManager.getSecondDiffable();
        this.initialize();
    }

    public boolean isProposalLevelChanged() {
        return fProposalLevelChanged;
    }

    public List<RomanExecutionPlan> getRemovedExecutionPlans() {
        return fRemovedExecutionPlans;
    }

    public List<RomanExecutionPlan> getChangedExecutionPlans() {
        return fChangedExecutionPlans;
    }

    public List<RomanExecutionPlan> getNewExecutionPlans() {
        return fNewExecutionPlans;
    }

    public void initialize() {
        RomanProposalInformation lPropInfo = fNewProp.getProposalInformation();
        // A change on either side counts: the new proposal information or its matched old
        // counterpart. The cast requires that a match exists.
        fProposalLevelChanged = lPropInfo.hasDifferences(true)
                || ((RomanProposalInformation) fDifferenceManager.getMatchedObject(lPropInfo)).hasDifferences(true);
        // Removed plans can only be found in the old proposal, so the old list is scanned.
        fRemovedExecutionPlans = fOldProp.getExecutionPlans().stream()
                .filter(fDifferenceManager::wasRemoved)
                .toList();
        // Plans already counted as removed are left out, so a plan is never reported as both
        // removed and changed.
        fChangedExecutionPlans = fOldProp.getExecutionPlans().stream()
                .filter(ep -> !fRemovedExecutionPlans.contains(ep))
                .filter(fDifferenceManager::wasChanged)
                .toList();
        // Added plans exist only in the new proposal, so the new list is scanned.
        fNewExecutionPlans = fNewProp.getExecutionPlans().stream()
                .filter(fDifferenceManager::wasAdded)
                .toList();
    }

    public void reportChangeMessages(File iOutputFile) {
        // The change file is named by the new proposal's ID; the illegal changes are logged after
        // the file is written.
        writeChangeMessageFile(fNewProp.getProposalID(), iOutputFile);
        reportIllegalChanges();
    }

    private void reportIllegalChanges() {
        // Force mode turns illegal removals and changes into warnings; otherwise they are logged
        // as severe.
        Level lDiagnosticLevel = AbstractTinaController.getPlibForceMode().isForce() ? Level.WARNING : Level.SEVERE;
        if (!fRemovedExecutionPlans.isEmpty()) {
            MessageLogger.getInstance().write(lDiagnosticLevel, this, "Execution Plans Removed: " + fRemovedExecutionPlans);
        }
        if (!fChangedExecutionPlans.isEmpty()) {
            MessageLogger.getInstance().write(lDiagnosticLevel, this, "Execution Plans Changed: " + fChangedExecutionPlans);
        }
    }

    @Override
    protected boolean writeChangeAnalyses(Writer iWriter) throws IOException {
        boolean lChangesFound = false;
        // The non-short-circuit |= makes both analyses write their sections even when the first
        // finds changes.
        lChangesFound |= writeProposalChangeAnalysis(iWriter);
        lChangesFound |= writeExecutionPlanChangeAnalysis(iWriter);
        return lChangesFound;
    }

    private boolean writeProposalChangeAnalysis(Writer iWriter) throws IOException {
        if (isProposalLevelChanged()) {
            iWriter.write("\n\nChanged Proposal-level");
            writeDifferences(iWriter, fOldProp.getProposalInformation(), fNewProp.getProposalInformation());
            return true;
        }
        return false;
    }

    /**
     * Writes removed plans, then changed plans, then added plans in the new proposal's order. Each
     * added plan is diffed against the plan just before it. For example, with plans EP 1
     * (existing), EP 2 (new) and EP 3 (new), it writes "Changes from EP 1 to new EP 2" and
     * "Changes from new EP 2 to new EP 3". A new first plan has no predecessor and gets no diff.
     */
    private boolean writeExecutionPlanChangeAnalysis(Writer iWriter) throws IOException {
        boolean lChange = false;
        // Write out removed execution plans
        for (RomanExecutionPlan lPlan : getRemovedExecutionPlans()) {
            iWriter.write("\n\n** Illegally Removed Execution Plan: " + lPlan);
            lChange = true;
        }
        // Write out changed execution plans
        for (RomanExecutionPlan lPlan : getChangedExecutionPlans()) {
            iWriter.write("\n\n** Illegally Changed Execution Plan: " + lPlan);
            lChange = true;
        }
        // Write out new execution plans
        RomanExecutionPlan lPrevPlan = null;
        for (RomanExecutionPlan lPlan : fNewProp.getExecutionPlans()) {
            if (getNewExecutionPlans().contains(lPlan)) {
                iWriter.write("\n\nNew Execution Plan: " + lPlan);
                if (lPrevPlan != null) {
                    iWriter.write("\n Changes from %sEP %d to new EP %d:"
                            .formatted(
                                    getNewExecutionPlans().contains(lPrevPlan) ? "new " : "",
                                    lPrevPlan.getExecutionPlanNumber(),
                                    lPlan.getExecutionPlanNumber()
                            ));
                    writeDifferences(iWriter, lPrevPlan, lPlan);
                }
                lChange = true;
            }
            // Updated for every plan, new or not, so after the loop lPrevPlan holds the last plan
            // in the new proposal.
            lPrevPlan = lPlan;
        }
        // Write out a sub-report for differences between the last execution plan and the Draft
        if (RomanSqlExporter.isDraftEnabled() && lPrevPlan != null) {
            iWriter.write("\n\n Changes from %sEP %d to Draft EP %d:"
                    .formatted(
                            getNewExecutionPlans().contains(lPrevPlan) ? "new " : "",
                            lPrevPlan.getExecutionPlanNumber(),
                            fNewProp.getNextExecutionPlanNumber()
                    ));
            writeDifferences(iWriter, lPrevPlan, fNewProp);
        }
        // Write out layer below for old submission changes
        if (RomanSqlExporter.isDraftEnabled()) {
            iWriter.write("\n\n Draft EP changes from prior submission (Draft EP %d) to new submission (Draft EP %d):"
                    .formatted(
                            fOldProp.getNextExecutionPlanNumber(),
                            fNewProp.getNextExecutionPlanNumber()
                    ));
            writeDifferences(iWriter, fOldProp, fNewProp);
        }
        return lChange;
    }

}
