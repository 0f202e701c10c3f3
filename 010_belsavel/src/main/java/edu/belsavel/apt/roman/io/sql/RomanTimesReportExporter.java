/*
 * Writes a plain-text timing report for a survey plan. It prints a header from the provider, then
 * one block per survey step that has a pass plan, then the plan's charged hours, then a legend.
 * Each step block holds step-level counts, the non-interruptible inter-segment figures, a column
 * header, one row of timing values per observation, and the segment and pass execution times. The
 * static label map drives both the header row and the legend, so its key order has to match the
 * argument order in exportObservation.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.model.TinaExportActionImproved;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RomanTimesReportExporter extends TinaExportActionImproved<RomanProposalSpecification> {
  /**
   * Insertion-ordered map from short column labels to their full meanings. The LinkedHashMap keeps
   * labels in VALUE_FORMAT column order, and the unmodifiable wrapper stops later changes from
   * breaking that match.
   */
  private static final Map<String, String> OBSERVATION_FIELDS;

  /**
   * Takes seven string arguments, the keys of OBSERVATION_FIELDS in map order.
   */
  public static final String HEADER_FORMAT = "    %8s%10s%10s%11s%17s%14s%14s%n";
  /**
   * Three %s fields (number, tiles, repeats) come first, followed by four timing values printed to
   * three decimals; exportObservation must pass its arguments in this order.
   */
  public static final String VALUE_FORMAT = "    %8s%10s%10s%14.3f%14.3f%14.3f%14.3f%n";

  static {
    LinkedHashMap<String, String> map = new LinkedHashMap<>();
    map.put("Observation", "Observation number");
    map.put("Tiles", "Number of tiles");
    map.put("Repeats", "Observation repeats");
    map.put("VSD", "Visit Science Duration");
    map.put("First Init", "First initial overhead");
    map.put("Intervisit", "Intervisit Overhead");
    map.put("Slew Back", "Slew-back overhead");
    OBSERVATION_FIELDS = Collections.unmodifiableMap(map);
  }

  public RomanTimesReportExporter(String iName, String iType, HeaderProvider iProvider, RomanProposalSpecification iDocument) {
    super(iName, iType, iProvider, iDocument);
    addEngineeringModeExportHint();
  }

  @Override
  public void exportToWriter(PrintWriter iWriter, String iLocationName, HeaderProvider iProvider) throws IOException {
    iWriter.println(iProvider.getHeader(""));

    RomanSurveyPlan lSurveyPlan = getDocument().getSurveyPlan();
    List<RomanSurveyStep> lSurveySteps = lSurveyPlan.getSurveySteps();
    for (RomanSurveyStep lStep : lSurveySteps) {
      exportStep(iWriter, lStep);
    }
    double lChargedHours = lSurveyPlan.getChargedTimeHours();
    iWriter.format("Survey plan charged time(h): %,12.3f%n%n", lChargedHours);
    iWriter.println("Legend:");

    // Legend lines come out in header-column order because the map keeps insertion order.
    for (Map.Entry<String,String> lKey : OBSERVATION_FIELDS.entrySet()) {
      iWriter.format("%10s: %s%n", lKey.getKey(), lKey.getValue());
    }
  }

  private void exportStep(PrintWriter iWriter, RomanSurveyStep iStep) {

    RomanPassPlan lPassPlan = iStep.getPassPlan();
    // A step without a pass plan produces no output at all, not even its step number.
    if (lPassPlan == null) {
      return;
    }

    iWriter.format("Survey Step: %s%n", iStep.getNumber());
    iWriter.format("Repeat: %s%n", iStep.getRepeatCount());
    iWriter.format("Segments per Pass: %s%n", lPassPlan.getSegmentCount());
    iWriter.format("For non-interruptible passes:%n");
    // The distance is computed once and passed into the overhead calculation, so both printed
    // lines rest on the same value.
    double lInterSegDistance = lPassPlan.computeNonIntDistance();
    iWriter.format("  Inter-segment distance: %5.2f degrees %n", lInterSegDistance);
    iWriter.format("  Inter-segment overhead: %5.2f seconds %n", lPassPlan.computeNonIntOverhead(lInterSegDistance));
    iWriter.format("Total Visits: %s%n%n", iStep.getNumberOfVisits());

    // toArray spreads the seven keys as the varargs for HEADER_FORMAT.
    iWriter.format(HEADER_FORMAT, OBSERVATION_FIELDS.keySet().toArray());

    //printing the timing values for every observation
    for (RomanObservation lObs : lPassPlan.getObservations()) {
      // The pass plan's whole observation list is handed on because the first-visit overhead
      // calculation takes it as input.
      exportObservation(iWriter, lObs, lPassPlan.getObservations());
    }

    iWriter.println();
    iWriter.format("Segment execution time(s): %,12.3f%n", lPassPlan.getSegmentExecutionTimeSecs());
    iWriter.format("Pass execution time(s): %,12.3f%n", lPassPlan.getExecutionTimeSecs());
    iWriter.println();
  }

  private void exportObservation(PrintWriter iWriter, RomanObservation iObservation, List<RomanObservation> iObsList) {

    // The first three values go through %s, so any type prints. The last four must be
    // floating-point values for %f, or Formatter throws IllegalFormatConversionException.
    iWriter.format(VALUE_FORMAT,
        iObservation.getNumber(),
        iObservation.getMosaicPattern().getTileCount(),
        iObservation.getRepeatCount(),
        iObservation.computeVisitScienceDuration(),
        iObservation.calculateFirstVisitOverhead(iObsList), // compute first visit overhead
        iObservation.computeTotalBetweenVisitSlewDuration(),
        iObservation.calculateSlewBackDuration()
    );
  }

}
