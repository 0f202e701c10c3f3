/*
 * Writes one instruments row per visit and record id, naming the prime, serial and parallel
 * science instruments.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

class InstrumentsRecord extends JwstAbstractDatabaseRecord {


  /**
   * These constants hold the three instrument column names, and they match the keys written in the
   * constructor.
   */
  static final String PRIME_SI = "prime_si";
  static final String SERIAL_SI = "serial_si";
  static final String PARALLEL_SI = "parallel_si";


  /**
   * A prime-only row passes null for both the serial and the parallel instrument.
   */
  public InstrumentsRecord(JwstVisit iVisit, int iProgramID, int iRecordId, String iPrimeInstr) {
    this(iVisit, iProgramID, iRecordId, iPrimeInstr, null, null);
  }

  public InstrumentsRecord(JwstVisit iVisit, int iProgramID, int iRecordId,
                    String iPrimeInstr, String iSerialInstr, String iParallelInstr) {

    JwstObservation lObs = iVisit.getObservation();
    put("program", iProgramID);
    put("observation", lObs.getNumber());
    put("visit", iVisit.getNumber());
    // record_id is supplied by the caller and distinguishes several instrument rows of the same
    // visit.
    put("record_id", iRecordId);

    put("prime_si", iPrimeInstr);
    put("serial_si", iSerialInstr);
    put("parallel_si", iParallelInstr);

  }


  @Override
  public JwstDbTable getTable() {

    return JwstDbTable.INSTRUMENTS;

  }


}
