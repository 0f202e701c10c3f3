/*
 * Reports a pass plan's observations as table rows, one per observation, through the shared
 * rows-per-element report base class. The singleton starts with an empty transform multimap.
 * newInstance lets the base class build copies with other transforms, and each copy runs the same
 * constructor and width adjustments.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.roman.apt.model.RomanObservation;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.tina.model.TinaField;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class RomanObservationsReportCreator extends TdesInRowsReportCreator<RomanPassPlan, RomanObservation> {
  private static final RomanObservationsReportCreator INSTANCE = new RomanObservationsReportCreator();

  public static RomanObservationsReportCreator getInstance() {
    return INSTANCE;
  }

  private RomanObservationsReportCreator() {
    this(ArrayListMultimap.create());
  }

  protected RomanObservationsReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
    super(iTransforms);
    // Every instance, including those made by newInstance, applies these width factors to the "#",
    // "MA Table" and "Resultant" columns.
    adjustWidths(Map.of("#", 0.4, "MA Table", 1.25, "Resultant", 0.75));
  }

  @Override
  protected RomanObservationsReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> iTransforms) {
    return new RomanObservationsReportCreator(iTransforms);
  }

  @Override
  protected TinaField[] getElementPropertiesForReport(RomanObservation iObs) {
    // This override only delegates, so the reported fields are whatever the base class chooses.
    return super.getElementPropertiesForReport(iObs);
  }

  @Override
  protected List<RomanObservation> getElements(RomanPassPlan iParentPassPlan) {
    // Rows follow the order of the pass plan's observation list.
    return iParentPassPlan.getObservations();
  }

}
