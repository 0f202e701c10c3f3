/*
 * Turns one NIRISS exposure of a visit into a row of the NIRISS exposure table. After the key
 * columns it classifies the exposure as direct image or not, adds dither_id only when the exposure
 * spans several pointings, then writes the optics, readout and optional subarray, SOSS and lamp
 * columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiDirectExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAmiScienceExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissSossExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssPureParallelExposureSpecification;
import edu.belsavel.util.Bytes;

/**
 * Record written from a NIRISS exposure.
 */
class NirissExposureSpecificationRecord extends JwstAbstractDatabaseRecord {

  /**
   * This constructor writes out the details for a NIRISS ExpSpec object.
   */
  public NirissExposureSpecificationRecord(
      JwstVisit iVisit,
      NirissExposureSpecification iExp,
      int iProgramID,
      int recordId,
      boolean iWriteSubarrayToSql) {

    // These four key columns are written even when the exposure is null.
    put("program",              iProgramID);
    put("observation",          iVisit.getObservation().getNumber());
    put("visit",                iVisit.getNumber());

    put("order_number",         recordId);
    // With a null exposure the row holds only the key columns.
    if(iExp!=null){
      put("data_volume_mib",Bytes.toMebibytes(iExp.getDataVolume(iVisit)));
      // Direct image exposures, and pure parallel WFSS exposures without a grism, are direct images.
      if (!(iExp instanceof NirissWfssDirectImageExposureSpecification)
          && !(iExp instanceof NirissAmiDirectExposureSpecification)
          && !((iExp instanceof NirissWfssPureParallelExposureSpecification) && iExp.getGrism() == null)) {

        // Outside the direct-image cases, direct_image is written as false only for WFSS and AMI
        // science exposures; other types leave the column unset.
        if (iExp instanceof NirissWfssExposureSpecification || iExp instanceof NirissAmiScienceExposureSpecification) {
          put("direct_image", false);
        }
      } else {
        put("direct_image", true);
      }

      if (iExp.hasDithering()) {
        if (iExp.getDither() != null) {
          // Counts the visit's science pointings, parallels excluded, whose exposure is this very
          // instance (identity comparison, not equals).
          long pointingCount = iVisit.getSciencePointingsWithoutParallels().stream()
                .map(JwstPointing::getExposure)
                .filter(exposure -> exposure == iExp)
                .count();
          // Set the dither_id only if there are multiple pointings for one exposure.
          if (pointingCount > 1) {
            // Example: an exposure used by four pointings gives a count of 4 and gets dither_id;
            // one used by a single pointing gets none.
            put("dither_id", iExp.getDither().getNumber());
          }
        }
      }

      put("grism",                    iExp.getGrism());
      put("filter",                   iExp.getPrimaryFilter());
      put("readout_pattern",          iExp.getReadoutPattern());
      put("number_of_groups",         iExp.getNumberOfGroups());
      // The expanded integration count is written, not the plain one.
      put("number_of_integrations",   iExp.getNumberOfExpandedIntegrations());

      if (iExp instanceof NirissSossExposureSpecification) {
        put("number_of_exposures",    iExp.getNumberOfExposures());
      }

      if (iWriteSubarrayToSql) {
        // The caller decides through iWriteSubarrayToSql whether the subarray is exported.
        put("subarray",               iExp.getSubarray());
      }

      // Lamp values are only written for exposures of a NirissInternalFlatTemplate.
      if(iExp.getTemplate() instanceof NirissInternalFlatTemplate) {
        // The cast assumes every exposure of an internal flat template is a
        // NirissInternalFlatExposureSpecification; any other type throws ClassCastException.
        NirissInternalFlatExposureSpecification lExp = (NirissInternalFlatExposureSpecification)iExp;
        put("lamp",                   lExp.getLampName());
        put("lamp_power",             lExp.getLampPower());
      }
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRISS_EXPOSURE_SPECIFICATION;
  }

}
