/*
 * Builds one MIRI target-acquisition table row for a visit from its acquisition template, keyed by
 * program, observation and visit numbers. Columns are filled with put in the constructor, and a
 * column whose source value is missing is left out rather than written.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.miri.MiriAcqExposure;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.util.Bytes;

class MiriTargetAcqRecord extends JwstAbstractDatabaseRecord {

  public MiriTargetAcqRecord(JwstVisit iVisit, MiriTargetAcqTemplate iTemplate, int iProgramID) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("target_acq_record_id", 1);
    put("readout_pattern", iTemplate.getAcqReadoutPattern());

    // A null exposure leaves out groups, integrations and data volume alike.
    MiriAcqExposure lAcqExposure = iTemplate.getAcqExposure();
    if (lAcqExposure != null) {
      put("number_of_groups", lAcqExposure.getNumberOfGroups());
    }

    // Target, settling, integration and filter columns are written only when an actual acquisition
    // target is set.
    if (iTemplate.getActualAcqTarget() != null) {
      put("target_id", iTemplate.getActualAcqTarget().getNumber());
      put("settling_duration", 0); // TODO: populate settling duration correctly
      if (lAcqExposure != null) {
        put("number_of_integrations", lAcqExposure.getNumberOfIntegrations());
      }
      if (iTemplate.getAcqFilter() != null) {
        put("filter", iTemplate.getAcqFilter().name());
      }
    }

    if (lAcqExposure != null) {
      put("data_volume_mib", Bytes.toMebibytes(lAcqExposure.getDataVolume(iVisit)));
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_TARGET_ACQ;
  }
}
