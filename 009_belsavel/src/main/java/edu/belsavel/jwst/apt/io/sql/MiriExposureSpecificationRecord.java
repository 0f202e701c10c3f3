/*
 * Fills one MIRI exposure-specification row. The program, observation, visit, order number and
 * settling duration are always written. Exposure-derived columns are written only for a non-null
 * exposure. Readout columns come from populateReadoutParameterFields, which the constructor calls
 * and which a subclass overrides. WFSS types decide the direct_image flag and whether the filter
 * column holds the disperser. The second constructor adds a verification flag, and putAcqQuadrant
 * can add a quadrant after construction.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriLampExpSpec;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriWfssPureParallelExposureSpecification;
import edu.belsavel.util.Bytes;

/**
 * Class for miri exposure specification records
 */
class MiriExposureSpecificationRecord extends JwstAbstractDatabaseRecord {

  MiriExposureSpecificationRecord(JwstVisit iVisit, MiriExposureSpecification iExp, int iProgramID, int iOrderNumber,
      int iSettlingDuration, Integer iDitherID) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("order_number", iOrderNumber);
    put("settling_duration", iSettlingDuration);

    // With a null exposure the row carries only the key and settling columns.
    if (iExp != null) {
      put("number_of_exposures", iExp.getNumberOfExposures());
      populateReadoutParameterFields(iExp);
      // The data volume is computed for this visit and then converted to mebibytes.
      put("data_volume_mib", Bytes.toMebibytes(iExp.getDataVolume(iVisit)));

      // Dithers
      if (iExp.hasDithering() ) {
        // The dither id is written only when the exposure has dithering. It is written as given,
        // even if it is null.
        put("dither_id", iDitherID);
      }

      // lamp status
      if (iExp instanceof MiriLampExpSpec) {
        put("lamp_power", ((MiriLampExpSpec) iExp).isLampOn() ? "ON" : "OFF");
      }

      // Wfss direct images
      if ((iExp instanceof MiriWfssDirectImageExposureSpecification) ||
          (iExp instanceof MiriWfssPureParallelExposureSpecification) && ((MiriWfssPureParallelExposureSpecification) iExp).isDirectImage())
      {
        // && binds tighter than ||, so direct-image specs always get true and pure-parallel specs
        // get true only when isDirectImage() holds. The else branch gives false to other WFSS
        // specs and to non-direct pure-parallel specs. Any other exposure type gets no
        // direct_image column at all.
        put("direct_image", true);
      } else if ((iExp instanceof MiriWfssExposureSpecification) || (iExp instanceof MiriWfssPureParallelExposureSpecification)) {
        put("direct_image", false);
      }

    }
  }

  MiriExposureSpecificationRecord(boolean iIsVerification, JwstVisit iVisit, MiriExposureSpecification iExp, int iProgramID, int iOrderNumber,
      int iSettlingDuration, Integer iDitherID) {
    this(iVisit, iExp, iProgramID, iOrderNumber, iSettlingDuration, iDitherID);

    // The verification flag is put after the delegating constructor has filled every other column.
    put("verification_image", iIsVerification);
  }

  void putAcqQuadrant(int iAcqQuadrant) {
    put("quadrant", iAcqQuadrant);
  }

  void populateReadoutParameterFields(MiriExposureSpecification iExp) {
    if ((iExp instanceof MiriWfssExposureSpecification) || (iExp instanceof MiriWfssPureParallelExposureSpecification
        && !((MiriWfssPureParallelExposureSpecification) iExp).isDirectImage()))
    {
      // Dispersed exposures store the WFSS disperser in the filter column. These are WFSS specs
      // and pure-parallel specs that are not direct images. Everything else stores its primary
      // filter there.
      put("filter", iExp.getWfssDisperser());
    } else {
      put("filter", iExp.getPrimaryFilter());
    }

    put("readout_pattern", iExp.getReadoutPattern());
    put("number_of_groups", iExp.getNumberOfGroups());
    put("number_of_integrations", iExp.getNumberOfIntegrations());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_EXPOSURE_SPECIFICATION;
  }

}
