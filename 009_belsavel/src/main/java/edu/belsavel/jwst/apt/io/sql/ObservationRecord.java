/*
 * Maps one observation to a row of the observation table, keyed by program and observation number.
 * The row carries the observation's label, folder, comments and the proposal library revision,
 * plus PSF flags for PSF-reference templates.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.tina.controller.AbstractTinaController;

class ObservationRecord extends JwstAbstractDatabaseRecord {

  public ObservationRecord(JwstObservation iObservation, int iProgramID) {
    put("program", iProgramID);
    put("observation", iObservation.getNumber());
    put("label", iObservation.getLabel());
    put("folder", iObservation.getFolderLabel());
    // The third argument true is passed here only for the free-text comment field, as
    // ProgramRecord does for title and abstract.
    put("comment", iObservation.getComments(), true);
    put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
    // PSF flags are written only when the template is a PsfReferenceTemplate; for any other
    // template both columns are left out rather than set to false.
    if (iObservation.getTemplate() instanceof PsfReferenceTemplate) {
      PsfReferenceTemplate lTemplate = (PsfReferenceTemplate) iObservation.getTemplate();
      put("psf_reference", lTemplate.isPsfReference());
      put("self_reference_survey", lTemplate.isSelfReferenceSurvey());
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.OBSERVATION;
  }

}
