/*
 * Writes the exposure-specification row of an ISIM ASIC tuning visit, taking the instrument, file
 * name and data volume from the visit's template.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;

class IsimAsicTuningRecord extends JwstAbstractDatabaseRecord {

  IsimAsicTuningRecord(JwstVisit iVisit, int iProgramID) {

    // The cast throws if the visit's template is not an IsimAsicTuningTemplate.
    IsimAsicTuningTemplate lTemplate = (IsimAsicTuningTemplate) iVisit.getTemplate();

    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());

    put("instrument", lTemplate.getScienceInstrumentWithResolvedFgs());
    put("file_name", lTemplate.getFileName());
    // The data volume is stored as the template returns it, with no Bytes conversion.
    put("data_volume_mib", lTemplate.getIsimDataVolume());

  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.ISIM_ASIC_TUNING_EXPOSURE_SPECIFICATION;
  }

}
