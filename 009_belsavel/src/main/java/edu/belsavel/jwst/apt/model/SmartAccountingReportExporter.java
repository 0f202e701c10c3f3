/*
 * Writes a plain-text smart accounting report for the proposal document, but only when its smart
 * accounting data is current. exportFile and actionPerformed both check isSmartAccountingUpToDate
 * first; if the check fails they return or show the out-of-date message instead of calling the
 * superclass. exportToWriter prints the header text, then one numbered block per smart accounting
 * set, then the footer text. Each block sorts the set's visit costs by sequence number and finds
 * each cost's visit in a map of the document's visits keyed by ID. It then prints the smart and
 * APT slews of each pointed visit and their totals.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.pcg.model.PCGSameSchedulingSet;
import edu.belsavel.pcg.model.PCGSameSchedulingSetVisitCost;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JOptionPane;

public class SmartAccountingReportExporter<T extends JwstProposalSpecification> extends TinaExportActionImproved<T> {

    /**
     * The file export path returns this text as its result, and the menu action path shows it in a
     * dialog.
     */
    private static final String SMART_ACCOUNTING_OUT_OF_DATE = "Smart accounting data is out of date.  Please update smart accounting from the Visit Planner.";
    
    private final String[] header = {
        "Smart accounting uses a heuristic algorithm to try to find Observations which",
        "could be scheduled in sequence.  Instead of charging all Observations in a",
        "sequence an initial major slew only the first Observation in the sequence is",
        "charged an initial slew."
    };
    
    private final String[] footer = {
        "Each sequence shows the visits in the order that the smart accounting algorithm",
        "used to estimate the slew time.  The column 'Smart Accounting Slew' is the",
        "estimated slew time assigned to the visit by the smart accounting algorithm.",
        "The column labeled 'APT Slew' shows the original slew estimate assigned by APT.",
        "The 'target' column shows the target for the visit on that line.",
        "",
        "A visit marked with '**' at the end of the line is not schedulable anywhere.",
        "Visits which are not schedulable may be placed in their own sequence because",
        "there is no way to know what they might be grouped with if they could be scheduled."
    };

    /**
     * Orders visit costs by ascending sequence number, so that each block lists visits in the
     * order the smart accounting algorithm used them.
     */
    private final Comparator<PCGSameSchedulingSetVisitCost> sequenceComparator = new Comparator<PCGSameSchedulingSetVisitCost>() {

        @Override
        public int compare(PCGSameSchedulingSetVisitCost o1, PCGSameSchedulingSetVisitCost o2) {
            return o1.getSequenceNumber().compareTo(o2.getSequenceNumber());
        }
        
    };

    public SmartAccountingReportExporter(String iName, String iType, HeaderProvider iProvider, T iDocument) {
        super(iName, iType, iProvider, iDocument);
    }
    
    @Override
    public TinaExportFileAction.ExportFileResult exportFile(File iFile) throws IOException {
        // Stale or absent smart accounting data stops the export before any file is written, and
        // the caller gets the message as the result.
        if(isSmartAccountingUpToDate()) {
            return super.exportFile(iFile);
        }
        else {
            return new TinaExportFileAction.ExportFileResult(SMART_ACCOUNTING_OUT_OF_DATE);
        }
            
    }
    
    @Override
    public void actionPerformed(ActionEvent iEvent) {
        // Applies the same check as exportFile to the interactive action, reporting a failure with
        // an information dialog that has no parent window.
        if(isSmartAccountingUpToDate()) {
            super.actionPerformed(iEvent);
        }
        else {
            TinaOptionPane.showMessageDialog(
                null,
                SMART_ACCOUNTING_OUT_OF_DATE,
                "Export Result",
                JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Sequence numbers count every set in document order, so a set skipped by printSequence still
     * uses up its number. If sets 1 and 3 have pointed visits and set 2 does not, the output shows
     * Sequence 1 and Sequence 3.
     */
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) {
        print(iWriter, header);
        iWriter.println();
        iWriter.println();
        
        int sequenceCount = 1;
        Map<String, JwstVisit> visitMap = getProposalVisits();

        for(PCGSameSchedulingSet set : getDocument().getSmartAccountingSets()) {
            printSequence(iWriter, set, sequenceCount, visitMap);
            // This blank line is written even when printSequence prints nothing for the set.
            iWriter.println();
            sequenceCount++;
        }
        
        print(iWriter, footer);
    }

    private void printSequence(PrintWriter iWriter, PCGSameSchedulingSet set, int sequenceCount, Map<String, JwstVisit> visitMap) {
        // The costs are copied into a new list before sorting, so the set's own collection is
        // never reordered.
        List<PCGSameSchedulingSetVisitCost> costs = Lists.newArrayList(set.getEstimatedVisitCosts());
        Collections.sort(costs, sequenceComparator);

        // The set is skipped if none of the visits in it are pointed
        Function<PCGSameSchedulingSetVisitCost, String> lCostVisitId = (iCost) -> {
            // Strips colons from the cost's visit ID so that it matches the keys of visitMap,
            // which are the plain JwstVisit.getVisitId() values.
            return iCost.getVisitId().replaceAll(":", "");
        };
        
        // This is true when no visit in the set is pointed, which matches the comment above; an
        // empty set also gives true and prints nothing.
        boolean allPointed = costs.stream().map((iCost) -> visitMap.get(lCostVisitId.apply(iCost))).noneMatch(JwstVisit::isPointed);
        if(allPointed) {
            return;
        }
        
        iWriter.format("Sequence %3d:%n", sequenceCount);
        iWriter.format("Visit ID     Smart Accounting Slew     APT Slew                  Target%n");
        int smartTotal = 0;
        int aptTotal = 0;
        for(PCGSameSchedulingSetVisitCost cost : costs) {
            JwstVisit visit = visitMap.get(lCostVisitId.apply(cost));
            // Unpointed visits are left out of both the listing and the totals of a sequence that
            // has at least one pointed visit.
            if(!visit.isPointed()) {
                continue;
            }
            // The visit ID is printed from its seventh character onward. Visits that are not
            // schedulable get the ' **' marker described in the footer, and a visit with no first
            // science pointing or no target shows NONE.
            iWriter.format(
                "%8s %25d %12d %23s%s%n",
                cost.getVisitId().substring(6),
                cost.getVisitSlewSeconds(),
                visit.getTimings().getAptModelSlewDuration(),
                Optional.ofNullable(visit.getFirstSciencePointing()).map(JwstPointing::getTarget).map(Target::getName).orElse("NONE"),
                visit.isSchedulable() ? "" : " **");
            smartTotal += cost.getVisitSlewSeconds();
            aptTotal += visit.getTimings().getAptModelSlewDuration();
        }
        iWriter.println();
        // The widths line the totals up under the columns: 'Total: ' takes 7 characters and %27d
        // ends at column 34, which is the end of the 8-character ID, one space and the 25-wide
        // smart slew column. The %12d then falls under the APT slew column.
        iWriter.format("Total: %27d %12d%n", smartTotal, aptTotal);
        iWriter.println();
    }

    private void print(PrintWriter iWriter, String[] lines) {
        for(String l : lines) {
            iWriter.println(l);
        }
    }

    /**
     * Data counts as current only when the document has smart accounting sets and every visit
     * reports being up to date. Null sets give false even with no visits, while non-null sets with
     * an empty visit list give true.
     */
    private boolean isSmartAccountingUpToDate() {
        if(getDocument().getSmartAccountingSets() != null) {
            for(JwstVisit visit : getDocument().getVisits()) {
                if(!visit.isSmartAccountingUpToDate()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private Map<String, JwstVisit> getProposalVisits() {
        Map<String, JwstVisit> map = Maps.newHashMap();
        for(JwstVisit visit : getDocument().getVisits()) {
            // If two visits share an ID, the later one in getVisits() replaces the earlier one in
            // the map.
            map.put(visit.getVisitId(), visit);
        }
        return map;
    }
}
