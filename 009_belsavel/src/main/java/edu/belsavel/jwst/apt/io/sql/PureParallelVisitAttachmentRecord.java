/*
 * Attaches a pure-parallel visit to a prime visit slot. The parallel side comes from the visit and
 * its observation; the prime program, observation, visit and pointing sequence number come from
 * the slot served by PureParallelSlotServer.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

import java.util.List;

public class PureParallelVisitAttachmentRecord extends JwstAbstractDatabaseRecord {

  public PureParallelVisitAttachmentRecord(JwstVisit iVisit, int iProgramID, PureParallelSlotServer.PureParallelSlot iSlot) {
    JwstObservation lObs = iVisit.getObservation();
    put("parallel_program", iProgramID);
    put("parallel_observation", lObs.getNumber());
    put("parallel_visit", iVisit.getNumber());
    put("prime_program", iSlot.visit.program);
    put("prime_observation", iSlot.visit.observation);
    put("prime_visit", iSlot.visit.visit);
    put("pointing_sequence_number", iSlot.pointing_sequence_number);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.PURE_PARALLEL_VISIT_ATTACHMENT;
  }

  /**
   * Fixes the column order for this table. The list is built once per class and cached in the
   * shared sFixedOrderFields map, so later records reuse it; it names the same seven columns the
   * constructor puts, in the same order.
   */
  @Override
  protected List<String> getFixedOrderFields() {
    return sFixedOrderFields.computeIfAbsent(PureParallelVisitAttachmentRecord.class,
        cl -> List.of("parallel_program",
            "parallel_observation",
            "parallel_visit",
            "prime_program",
            "prime_observation",
            "prime_visit",
            "pointing_sequence_number"));
  }
}
