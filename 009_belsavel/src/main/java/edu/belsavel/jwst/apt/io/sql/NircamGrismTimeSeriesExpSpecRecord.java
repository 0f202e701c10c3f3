package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamGrismTimeSeriesExposureSpecification;

/**
 * NircamGrismTimeSeriesExpSpecRecord
 * <p>
 * This record class is an extension of the NircamExpSpecRecord class for use with
 * {@link NirCamGrismTimeSeriesExposureSpecification}, adding the following columns:
 * <blockquote><pre>
 *    number_of_exposures
 *    filter_short
 *    filter_long
 *    pupil_short
 *    pupil_long
 * </pre></blockquote>
 */
class NircamGrismTimeSeriesExpSpecRecord extends NircamExpSpecRecord {

  public NircamGrismTimeSeriesExpSpecRecord(
      JwstVisit iVisit,
      NirCamGrismTimeSeriesExposureSpecification    iExp,
      int                 iProgramID,
      int                 recordId) {
    // The base constructor has already written filter and pupil columns from the plain getters.
    // The puts below run afterwards and write the same columns from the pupil/filter pairs.
    super(iVisit, iExp, iProgramID, recordId);

    // The base constructor writes only key columns for a null exposure, and this skips the extra
    // columns the same way.
    if (iExp!=null) {

      putGrismTimeSeriesExpData(iExp);

    }
  }

  private void putGrismTimeSeriesExpData(NirCamGrismTimeSeriesExposureSpecification iExp) {
    put("number_of_exposures",                  iExp.getNumberOfExposures());
    put("filter_short",                         iExp.getShortPupilFilter().getFilter());
    put("filter_long",                          iExp.getLongPupilFilter().getFilter());
    put("pupil_short",                          iExp.getShortPupilFilter().getPupil());
    put("pupil_long",                           iExp.getLongPupilFilter().getPupil());
  }

}
