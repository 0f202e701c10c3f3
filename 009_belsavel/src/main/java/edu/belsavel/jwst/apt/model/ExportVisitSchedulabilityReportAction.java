/*
 * Writes a plain-text schedulability report for every visit of the proposal. The report starts
 * with a header from the provider. Then, for each visit in visit-ID order, it gives the
 * proposal:observation:visit label, the visit duration and a table of windows obtained through the
 * accessor passed to the constructor. The export type chosen at construction only changes the
 * table caption.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpSchedulableWindow;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public class ExportVisitSchedulabilityReportAction extends TinaExportActionImproved<JwstProposalSpecification> {

    public static final String TOTAL_ABSOLUTE = "absolute_suitability";
    public static final String SCHEDULABILITY = "schedulability";

    private final Function<JwstVisit, List<VpSchedulableWindow>> fWindowAccessor;

    public ExportVisitSchedulabilityReportAction(JwstProposalSpecification iDocument, String iName, Function<JwstVisit, List<VpSchedulableWindow>> accessor, HeaderProvider iProvider, String iType) {
        super(iName, iType, iProvider, Preconditions.checkNotNull(iDocument));
        fWindowAccessor = accessor;
        addEngineeringModeExportHint();
    }

    @Override
    public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) throws IOException {

        iWriter.println(iProvider.getHeader("#"));
        iWriter.println();

        // Day-of-year pattern rendered in the JVM default zone, so the same window can print
        // differently on machines set to different zones.
        final DateTimeFormatter lFormatter = DateTimeFormatter
                .ofPattern("yyyy-DDD/HH:mm:ss")
                .withZone(ZoneId.systemDefault());

        List<JwstVisit> lVisits = getDocument().getVisits().stream().sorted(Comparator.<JwstVisit, String>comparing(JwstVisit::getVisitId)).toList();

        for (JwstVisit lVisit : lVisits) {
            // The long cast truncates fractional seconds; the hours, minutes and seconds parts of
            // this value feed the header line and also extend every window end below.
            Duration lVisitDuration = Duration.ofSeconds((long) lVisit.getDuration().inSeconds());
            iWriter.format(
                "Visit: %s:%s:%s%nDuration: %02d:%02d:%02d%n",
                getDocument().getProposalID(), lVisit.getObservation().getNumber(), lVisit.getNumber(),
                lVisitDuration.toHoursPart(), lVisitDuration.toMinutesPart(), lVisitDuration.toSecondsPart()
            );

            List<VpSchedulableWindow> lWindows = fWindowAccessor.apply(lVisit);
            // A null or empty window list prints a single placeholder line instead of the table.
            if (lWindows != null && !lWindows.isEmpty()) {
                String label = this.getType().equals(TOTAL_ABSOLUTE) ? "Union of Total Absolute Constraint Time Windows" : "Total Schedulability Time Windows";
                iWriter.println(label);
                iWriter.println("Start Time              End Time                 Duration\n" +
                                        "-----------------       -----------------        --------------");

                for (VpSchedulableWindow lWindow : lWindows) {
                    // The end column is the window end plus the visit duration, and the duration
                    // column spans the start to that shifted end; e.g. a window from 10:00 to
                    // 12:00 for a 1-hour visit prints end 13:00 and 00/03:00:00.
                    Duration lBetween = Duration.between(lWindow.getStart().toInstant(), lWindow.getEnd().toInstant().plus(lVisitDuration));

                    iWriter.format(
                            "%-20s    %-20s     %02d/%02d:%02d:%02d%n",
                            lFormatter.format(lWindow.getStart().toInstant()), lFormatter.format(lWindow.getEnd().toInstant().plus(lVisitDuration)),
                            lBetween.toDaysPart(), lBetween.toHoursPart(), lBetween.toMinutesPart(), lBetween.toSecondsPart()
                    );
                }
            } else {
                iWriter.println("No " + "schedulability data");
            }

            iWriter.println();
        }

    }

}
