/*
 * Turns one NIRCam exposure of a visit into a row of the NIRCam exposure table. The constructor
 * writes the key columns, then calls the overridable putExpData for the exposure columns and adds
 * dither_id when a dither is set. exportSubarrayAndOutputs decides, from the exposure's template
 * class, whether the subarray and detector-output columns are written.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamIprImagingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.util.Bytes;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Record written from an exposure in the NircamTemplate.
 */
class NircamExpSpecRecord extends JwstAbstractDatabaseRecord {

  /**
   * recordId is stored as order_number, so callers choose the ordering of exposures within a
   * visit.
   */
  public NircamExpSpecRecord(
      JwstVisit           iVisit,
      NirCamExposureSpecification    iExp,
      int                 iProgramID,
      int                 recordId) {

    put("program",              iProgramID);
    put("observation",          iVisit.getObservation().getNumber());
    put("visit",                iVisit.getNumber());
    put("order_number",         recordId);

    // With a null exposure the row holds only program, observation, visit and order_number.
    if (iExp != null) {
      // putExpData runs from this constructor, so a subclass override executes before that
      // subclass's own fields are initialised and must not rely on them.
      putExpData(iExp, iVisit);

      if (iExp.hasDithering()) {

        // When there are multiple dithers, they need to be the same pattern, so we can export
        // one of them here.

        if (iExp.getDither() != null) {
          // dither_id is written only when the exposure reports dithering and actually has a
          // dither object.
          put("dither_id",      iExp.getDither().getNumber());
        }
      }
    }
  }

  protected void putExpData(NirCamExposureSpecification iExp, JwstVisit iVisit) {

    // In this one case, we set astrometric_image as specified in the IPR.
    if (iExp.getExposureType() == JwstExposureSpecification.ExposureType.CONFIRMATION) {
      put("astrometric_image", true);
    }

    // A null readout pattern leaves the column unset rather than writing a string for it.
    if (iExp.getReadoutPattern() != null) {
      put("readout_pattern",            iExp.getReadoutPatternAsString());
    }
    put("number_of_groups",             iExp.getNumberOfGroups());
    put("number_of_integrations",       iExp.getNumberOfIntegrations());
    put("filter_short",                 iExp.getShortFilter());
    put("filter_long",                  iExp.getLongFilter());
    put("pupil_short",                  iExp.getShortPupil());
    put("pupil_long",                   iExp.getLongPupil());
    exportSubarrayAndOutputs(iExp);

    put("data_volume_mib",              Bytes.toMebibytes(iExp.getDataVolume(iVisit)));
  }

  // Some templates require that subarray and number_of_detector_outputs be null in the PRD.
  // Define a helper function that makes it easy to do this consistently.

  private static final Set<Class<?>> sSubarrayNoExportTemplates = Stream.of(
      NirCamFocusTemplate.class,
      NirCamIprImagingTemplate.class,
      WfscCommissioningTemplate.class
  ).collect(Collectors.toSet());

  /**
   * Subarray follows doExportSubarray; detector outputs are skipped only for an IPR imaging
   * template.
   */
  public void exportSubarrayAndOutputs(NirCamExposureSpecification iExp) {
    if (doExportSubarray(iExp)) {
      put("subarray",                 iExp.getSubarray());
    }

    // An exact class comparison, so a subclass of NirCamIprImagingTemplate would still get
    // number_of_detector_outputs written.
    if (iExp.getTemplate().getClass() != NirCamIprImagingTemplate.class) {
      put("number_of_detector_outputs", iExp.getNumberOfDetectorOutputs());
    }
  }

  /**
   * Returns true only when the template class is not in sSubarrayNoExportTemplates and, for a WFSC
   * GA exposure, it is a science exposure. Example: a WFSC GA exposure whose isScienceExposure is
   * false gives false; an ordinary exposure in an unlisted template gives true.
   */
  private boolean doExportSubarray(NirCamExposureSpecification iExp) {
    final boolean lIsWfscGa = (iExp instanceof WfscGaNircamExposureSpecification);
    // Set membership compares exact runtime classes, so subclasses of the listed templates are not
    // excluded.
    return !sSubarrayNoExportTemplates.contains(iExp.getTemplate().getClass()) &&
           (!lIsWfscGa || ((WfscGaNircamExposureSpecification) iExp).isScienceExposure());
  }

  @Override
  public JwstDbTable getTable() { return JwstDbTable.NIRCAM_EXPOSURE_SPECIFICATION; }
}
