/*
 * Links an observation to the observation used as its PSF reference within one program. Only the
 * two observation numbers are taken and stored in the PSF-reference table.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;

public class PsfReferenceObservation extends JwstAbstractDatabaseRecord {

  public PsfReferenceObservation(JwstObservation iObservation,
                                 JwstObservation iPsfReferenceObservation, int iProgramID) {
    put("program", iProgramID);
    put("observation", iObservation.getNumber());
    put("psf_reference_observation", iPsfReferenceObservation.getNumber());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.PSF_REFERENCE_OBSERVATION;
  }

}
