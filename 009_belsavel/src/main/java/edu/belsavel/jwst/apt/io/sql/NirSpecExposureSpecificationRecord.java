/*
 * Writes one NIRSpec exposure specification row per exposure of a visit. The caller supplies the
 * exposure's order number and whether it is a verification image. Each other column is added only
 * when the exposure's template or concrete type carries that value, decided by a chain of
 * instanceof checks. A null exposure yields a row with just the program, observation, visit and
 * order number.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosConfirmationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecSlittedExposureSpecification;
import edu.belsavel.util.Bytes;

import java.util.Optional;

class NirSpecExposureSpecificationRecord extends JwstAbstractDatabaseRecord {

  public NirSpecExposureSpecificationRecord(JwstVisit iVisit, NirSpecExposureSpecification iExp, int iProgramID, int iExposureOrderNumber, boolean iVerificationImage) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("order_number", iExposureOrderNumber);

    if (iExp != null) {
      // Data volume is computed for this visit and stored in mebibytes.
      put("data_volume_mib", Bytes.toMebibytes(iExp.getDataVolume(iVisit)));

      JwstTemplate lTemplate = iExp.getTemplate();

      // Rows for IFU, focus, MOS and imaging templates carry no subarray column.
      boolean lSkipSubarray = lTemplate instanceof NirSpecIfuTemplate
              || lTemplate instanceof NirSpecFocusTemplate
              || lTemplate instanceof NirSpecMosTemplate
              || lTemplate instanceof NirSpecImagingTemplate;

      if (!lSkipSubarray) {
        put("subarray", iExp.getSubarray());
      }


      // Only dark, anneal monitoring and anneal verification exposures record their exposure
      // count.
      if (iExp instanceof NirSpecDarkExposureSpecification || iExp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealMonitoringExpSpec
              || iExp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealVerificationExpSpec) {
        put("number_of_exposures", iExp.getNumberOfExposures());
      }

      if (iExp instanceof NirSpecInternalLampExpSpec) {
        put("operating_mode", ((NirSpecInternalLampExpSpec) iExp).getOpMode());
        put("lamp", ((NirSpecInternalLampExpSpec) iExp).getLamp());
      }

      // The type checks are independent, so an exposure matching more than one type runs each
      // matching block, in this order.
      if (iExp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec) {
        put("operating_mode", ((NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec) iExp).getOpMode());
        put("lamp", ((NirSpecMsaAnnealTemplate.NirSpecMsaAnnealInternalLampExpSpec) iExp).getLamp());
      }

      if (iExp instanceof NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec) {
        put("lamp", ((NirSpecMsaAnnealTemplate.NirSpecMsaAnnealExpSpec) iExp).getLamp());
      }

      if (iExp instanceof NirSpecSlittedExposureSpecification) {
        NirSpecInstrument.NirSpecSlit lSlit = ((NirSpecSlittedExposureSpecification) iExp).getSlit();
        // A slitted exposure with no slit chosen leaves the slit column out.
        if (lSlit != null) {
          put("slit", lSlit);
        }
      }

      // Readout pattern, groups and integrations are written for every non-null exposure, whatever
      // its type.
      put("readout_pattern", iExp.getReadoutPattern());
      put("number_of_groups", iExp.getNumberOfGroups());
      put("number_of_integrations", iExp.getNumberOfIntegrations());


      // A grating or filter that the exposure fixes in code is passed as null instead of its
      // value.
      NirSpecInstrument.NirSpecGrating lGrating = iExp.isGratingHardcoded() ? null : iExp.getGrating();
      NirSpecInstrument.NirSpecFilter lFilter = iExp.isFilterHardcoded() ? null : iExp.getPrimaryFilter();
      put("filter", lFilter);
      put("grating", lGrating);


      // Autocal is written for science exposures; MOS science exposures also add the confirmation
      // exposure's readout pattern and groups when one exists.
      if (iExp instanceof NirSpecScienceExposureSpec) {
        put("autocal", ((NirSpecScienceExposureSpec) iExp).getAutocal());

        if (iExp instanceof NirSpecMosExposureSpec) {
          Optional<NirSpecMosConfirmationExpSpec> confirmationExposure = ((NirSpecMosExposureSpec) iExp).getConfirmationExposure();
          if (confirmationExposure.isPresent()) {
            put("confirmation_readout_pattern", confirmationExposure.get().getReadoutPattern());
            put("confirmation_number_of_groups", confirmationExposure.get().getNumberOfGroups());
          }
        }
      }

      // The dither is referenced by its number, matching the dither_id that the dither records
      // write from the same getNumber.
      if (iExp.hasDithering()) {
        put("dither_id", iExp.getDither().getNumber());
      }

      put("verification_image", iVerificationImage ? "Y" : "N");
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_EXPOSURE_SPECIFICATION;
  }
}
