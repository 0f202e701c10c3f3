/*
 * Writes MIRI multi-detector exposure rows by reusing the parent constructor and overriding its
 * readout hook. The override reads the template's detector and picks the imager fields, the MRS
 * long/short fields, or both. It then puts fourteen columns in one block, and those the detector
 * does not use remain null. IMAGER fills filter, readout_pattern, number_of_groups and
 * number_of_integrations. MRS fills readout_pattern from the long pattern plus the long/short
 * subarrays, groups, integrations and both wavelengths. ALL combines the imager fields with every
 * MRS field and also sets readout_pattern_long and readout_pattern_short.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriMultiDetectorExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;

/**
 * Class for miri multi-detector exposure specification records
 */
class MiriMultiDetectorExposureSpecificationRecord extends MiriExposureSpecificationRecord {

  MiriMultiDetectorExposureSpecificationRecord(JwstVisit iVisit, MiriMultiDetectorExposureSpecification iExp, int iProgramID, int recordId,
      int iSettlingDuration, Integer iDitherID) {
    // recordId is passed into the parent's order-number position.
    super(iVisit, iExp, iProgramID, recordId, iSettlingDuration, iDitherID);
  }

  @Override
  void populateReadoutParameterFields(MiriExposureSpecification iExp) {
    // The detector comes from the exposure's template, not from the exposure itself.
    MiriTemplate lTemplate = iExp.getTemplate();
    MiriInstrument.MiriDetector lDetector = lTemplate.getDetector();

    // Imager and MRS fields
    MiriInstrument.MiriSubarray lSubarrayLong = null;
    // Every local starts null, and only the branches matching the detector assign them.
    MiriInstrument.MiriSubarray lSubarrayShort = null;
    MiriInstrument.MiriReadoutPattern lReadoutPattern = null;
    MiriInstrument.MiriReadoutPattern lReadoutPatternLong = null;
    MiriInstrument.MiriReadoutPattern lReadoutPatternShort = null;
    Integer lNumberOfGroups  = null;
    Integer lNumberOfGroupsLong  = null;
    Integer lNumberOfGroupsShort = null;
    Integer lNumberOfIntegrations = null;
    Integer lNumberOfIntegrationsLong = null;
    Integer lNumberOfIntegrationsShort = null;

    // Imager only fields
    MiriInstrument.MiriFilter lFilter = null;

    // MRS only fields
    MiriInstrument.MiriWavelength lWavelength1_4 = null;
    MiriInstrument.MiriWavelength lWavelength2_3 = null;

    // The parent constructor passes the multi-detector exposure it was given, so this cast holds
    // on that path. A direct call with another exposure type would throw ClassCastException.
    MiriMultiDetectorExposureSpecification lExp = (MiriMultiDetectorExposureSpecification)iExp;

    // A null detector skips everything, so none of the fourteen columns is put.
    if (lDetector != null) {
      // ALL passes this branch and also the ALL and MRS-or-ALL branches below, so readout_pattern
      // keeps the imager pattern.
      if (lDetector == MiriInstrument.MiriDetector.IMAGER || lDetector == MiriInstrument.MiriDetector.ALL) {
        lFilter = iExp.getPrimaryFilter();
        lReadoutPattern = lExp.getReadoutPatternImager();
        lNumberOfGroups = lExp.getNumberOfGroupsImager();
        lNumberOfIntegrations = lExp.getNumberOfIntegrationsImager();
      }

      if (lDetector == MiriInstrument.MiriDetector.MRS) {
        // For MRS only, the long pattern goes into readout_pattern, and readout_pattern_long and
        // readout_pattern_short stay null.
        lReadoutPattern = lExp.getReadoutPatternLong();
      }

      if (lDetector == MiriInstrument.MiriDetector.ALL) {
        lReadoutPatternLong = lExp.getReadoutPatternLong();
        lReadoutPatternShort = lExp.getReadoutPatternShort();
      }

      // Both MRS and ALL fill the long and short subarray, group, integration and wavelength
      // fields.
      if (lDetector == MiriInstrument.MiriDetector.MRS || lDetector == MiriInstrument.MiriDetector.ALL) {
        lSubarrayLong = lExp.getSubarrayLong();
        lSubarrayShort = lExp.getSubarrayShort();
        lNumberOfGroupsLong = lExp.getNumberOfGroupsLong();
        lNumberOfIntegrationsLong = lExp.getNumberOfIntegrationsLong();
        lNumberOfGroupsShort = lExp.getNumberOfGroupsShort();
        lNumberOfIntegrationsShort = lExp.getNumberOfIntegrationsShort();
        lWavelength1_4 = lExp.getWavelength1_4();
        lWavelength2_3 = lExp.getWavelength2_3();
      }

      // Assign the fields
      put("filter", lFilter);
      // Together with filter, every column is put even when its value is still null for this
      // detector. For example, IMAGER leaves all the long, short and wavelength columns null.
      put("subarray_long", lSubarrayLong);
      put("subarray_short", lSubarrayShort);
      put("readout_pattern", lReadoutPattern);
      put("readout_pattern_long", lReadoutPatternLong);
      put("readout_pattern_short", lReadoutPatternShort);
      put("number_of_groups", lNumberOfGroups);
      put("number_of_groups_long", lNumberOfGroupsLong);
      put("number_of_groups_short", lNumberOfGroupsShort);
      put("number_of_integrations", lNumberOfIntegrations);
      put("number_of_integrations_long", lNumberOfIntegrationsLong);
      put("number_of_integrations_short", lNumberOfIntegrationsShort);
      put("wavelength_1_4", lWavelength1_4);
      put("wavelength_2_3", lWavelength2_3);
    }
  }

}
