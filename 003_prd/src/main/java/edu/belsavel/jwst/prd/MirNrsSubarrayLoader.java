/*
 * Holds frame timing records for subarrays, keyed first by readout pattern and then by subarray
 * name, and answers per-field lookups on them. The superclass receives two key extractors that
 * decide this two-level nesting, and every getter indexes the maps in that order. An unknown
 * readout pattern or subarray makes a getter fail with a NullPointerException, so callers can
 * check the pair first with isValidSubarrayReadoutPattern.
 */
package edu.belsavel.jwst.prd;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.compatibility.Project;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.w3c.dom.Element;

class MirNrsSubarrayLoader extends PrdSubarrayLoader<Map<String, Map<String, FrameTime>>> {

  // Constructor
  MirNrsSubarrayLoader(Element iXml, Project OSS) {
    // The extractor order, readout pattern then subarray name, must match the outer and inner
    // lookups the getters perform.
    super(iXml, OSS, List.of((Function<FrameTime, Object>) FrameTime::getReadoutPattern,
                             (Function<FrameTime, Object>) FrameTime::getSubarrayName));
    Cosi.completeInitialization(this, MirNrsSubarrayLoader.class);
  }

  int getRows(String iSubarrayName, String iReadoutPatternName) {
    // The parameters take the subarray first, but the lookup goes through the readout pattern
    // first, matching the map's nesting.
    return subarrayMap().get(iReadoutPatternName)
                        .get(iSubarrayName).getRows();
  }

  int getColumns(String iSubarrayName, String iReadoutPatternName) {
    return subarrayMap().get(iReadoutPatternName)
                        .get(iSubarrayName).getColumns();
  }

  int getNumResetRows(String iSubarrayName, String iReadoutPatternName) {
    return subarrayMap().get(iReadoutPatternName)
                        .get(iSubarrayName).getNumResetRows();
  }

  double getFrameReadTime(String iSubarrayName, String iReadoutPatternName) {
    return subarrayMap().get(iReadoutPatternName)
                        .get(iSubarrayName).getFrameReadTime();
  }

  int getNumOutputs(String iSubarrayName, String iReadoutPatternName) {
    return subarrayMap().get(iReadoutPatternName)
                        .get(iSubarrayName).getNumOutputs();
  }

  int getNImagesMax(String iSubarrayName, String iReadoutPatternName) {
    return subarrayMap().get(iReadoutPatternName)
                        .get(iSubarrayName).getNImagesMax();
  }

  int getNRowsPktMax(String iSubarrayName, String iReadoutPatternName) {
    return subarrayMap().get(iReadoutPatternName)
                        .get(iSubarrayName).getNRowsPktMax();
  }

  /**
   * Checks both levels before touching the inner map, so it returns false instead of failing when
   * the readout pattern itself is absent.
   */
  boolean isValidSubarrayReadoutPattern(String iSubarrayName, String iReadoutPatternName) {
    return subarrayMap().containsKey(iReadoutPatternName)
           && subarrayMap().get(iReadoutPatternName)
                           .containsKey(iSubarrayName);
  }

}
