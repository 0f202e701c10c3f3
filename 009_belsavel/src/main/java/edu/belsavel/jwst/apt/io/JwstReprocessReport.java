/*
 * Builds and writes a plain-text change report for a proposal's visits. Editable visits whose
 * status is UNKNOWN or FLIGHT_READY go under a "Status Changed" section, shown moving to
 * IMPLEMENTATION. Editable visits in PI, WITHDRAWN or IMPLEMENTATION go under a "Status Unchanged"
 * section. Each section is sorted by observation and visit number. The finished text is passed,
 * with the proposal ID, to the inherited file writer.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.AbstractReprocessingReport;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JwstReprocessReport extends AbstractReprocessingReport<JwstReprocessReport> {

    private final JwstProposalSpecification fProposalSpec;
    /**
     * Captured once at construction, so the report uses the ID the specification had then.
     */
    private final String proposalID;

    public JwstReprocessReport(JwstProposalSpecification jwstObservation) {
        fProposalSpec = jwstObservation;
        proposalID = jwstObservation.getProposalID();

    }

    /**
     * A null visit or a visit with no status is never reprocessable, so the switch never runs on
     * null.
     */
    public boolean isVisitReprocessable(JwstVisit lVisit) {

        if (lVisit == null || lVisit.getStatus() == null) {
            return false;
        }

        switch (lVisit.getStatus()) {
            case UNKNOWN:
            case FLIGHT_READY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Also returns false on null input; its statuses do not overlap those of isVisitReprocessable.
     */
    public boolean isVisitReprocessUnchanged(JwstVisit lVisit) {

        if (lVisit == null || lVisit.getStatus() == null) {
            return false;
        }

        switch (lVisit.getStatus()) {
            case PI:
            case WITHDRAWN:
            case IMPLEMENTATION:
                return true;
            default:
                return false;
        }
    }

    private StringBuilder findReprocessObservationsAndVisits() {
        StringBuilder lOutput = new StringBuilder();

        HashMap<Integer, String> lReprocessedVisits = new HashMap<>();
        HashMap<Integer, String> lReprocessedUnchangedVisits = new HashMap<>();

        // Loop over the visits of all observations
        fProposalSpec.getObservations().forEach(lObs -> lObs.getVisits()
                .forEach(lVisit -> {
                    // Both inner branches also require the visit itself to be editable. An
                    // editable observation alone therefore lists nothing for a non-editable visit.
                    if (lObs.isEditable() || lVisit.isEditable()) {

                        // Flight ready or unknown - this visit is reprocessed.
                        if (isVisitReprocessable(lVisit) && (lVisit.isEditable())) {

                            // Labels the visit as observation:visit, for example "3:2".
                            String lVisitNumber = String.format("%s:%s", lVisit.getObservation().getNumber(), lVisit.getNumber());

                            String lStatus = lVisit.getStatus() + " -> IMPLEMENTATION";
                            // Left-pads the label to 8 characters; the status text is longer than
                            // 5, so its width has no effect. Example: "3:2      FLIGHT_READY ->
                            // IMPLEMENTATION".
                            String lOutPutValue = String.format("%-8s %-5s\n", lVisitNumber, lStatus);
                            // The sort key is observation*100+visit, for example 3:2 becomes 302.
                            // This orders by observation, then visit, while visit numbers stay
                            // below 100.
                            lReprocessedVisits.put(lVisit.getObservation().getNumber() * 100 + lVisit.getNumber(), lOutPutValue);
                        } else if (isVisitReprocessUnchanged(lVisit) && (lVisit.isEditable())) {
                            String lVisitNumber = String.format("%s:%s", lVisit.getObservation().getNumber(), lVisit.getNumber());

                            // The status is printed on both sides to show no change, for example
                            // "PI -> PI".
                            String lStatus = String.format("%s -> %s", lVisit.getStatus(), lVisit.getStatus());
                            String lOutPutValue = String.format("%-8s %-5s\n", lVisitNumber, lStatus);
                            lReprocessedUnchangedVisits.put(lVisit.getObservation().getNumber() * 100 + lVisit.getNumber(), lOutPutValue);
                        }
                    }
                }));

        // Both headers are always written, so an empty section appears as a header with no rows.
        String lStatusChangedTitle = String.format("%-8s %-5s\n", "Visit", "Status Changed:");
        lStatusChangedTitle += String.format("%-8s %-5s\n", "-----", "---------------");
        lOutput.append(lStatusChangedTitle);
        lOutput.append(sortVisits(lReprocessedVisits));

        String lStatusUnchangedTitle = String.format("\n%-8s %-5s\n", "Visit", "Status Unchanged:");
        lStatusUnchangedTitle += String.format("%-8s %-5s\n", "-----", "-----------------");
        lOutput.append(lStatusUnchangedTitle);
        lOutput.append(sortVisits(lReprocessedUnchangedVisits));

        return lOutput;
    }

    /**
     * Copies the map entries to a list and sorts them by ascending integer key, then concatenates
     * their preformatted lines. An empty map yields an empty builder.
     */
    public StringBuilder sortVisits(HashMap<Integer, String> lListOfVisit) {
        StringBuilder lOutput = new StringBuilder();

        //Convert Hash Map to a list
        List<Map.Entry<Integer, String>> entries = new ArrayList<Map.Entry<Integer, String>>(lListOfVisit.entrySet());

        // sort by key . Visit numbers. Ascending
        entries.sort(Map.Entry.comparingByKey());
        entries.forEach(entry -> lOutput.append(entry.getValue()));
        return lOutput;
    }

    /**
     * Builds the report fresh on each call and hands it to the inherited writer with the proposal
     * ID and target file.
     */
    public void reportChangeMessages(File iFile) {
        StringBuilder output = findReprocessObservationsAndVisits();
        writeChangeMessageFile(proposalID, iFile, output);
    }
}
