/*
 * Holds one science-review row for a program, observation, visit and instrument name. The program
 * ID is derived through JwstSqlExporter.getProgramID, and SparSqlExporter creates one such record
 * for each visit and included instrument.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;

  public class ScienceReviewRecord extends JwstAbstractDatabaseRecord{

  public ScienceReviewRecord(JwstProposalSpecification iProgram, JwstObservation iObs, JwstVisit iVisit,
                             JwstInstrument iInst){
    put("program", JwstSqlExporter.getProgramID(iProgram));
    put("observation", iObs.getNumber());
    put("visit", iVisit.getNumber());
    put("instrument", iInst.getName());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.SCIENCE_REVIEW;
  }

}
