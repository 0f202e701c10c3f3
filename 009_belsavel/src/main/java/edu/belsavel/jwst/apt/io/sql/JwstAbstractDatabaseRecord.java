package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.AbstractDatabaseRecord;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

import java.util.List;

/**
 * {@link JwstAbstractDatabaseRecord} contains common support methods for
 * JWST database records, along with several static number conversions.
 */

abstract class JwstAbstractDatabaseRecord
    extends AbstractDatabaseRecord<JwstDbTable>
    implements JwstDatabaseRecord {

  /**
   * Returns -1 when the observation or its number is missing, so this key is never null.
   */
  protected static Integer getSqlObservationNumber(JwstObservation lObs) {
    // The lObs.getNumber() can be null.
    return (lObs == null) || (lObs.getNumber() == null) ? -1 : lObs.getNumber().intValue();
  }

  protected static Integer getSqlVisitNumber(JwstVisit lVisit) {
    if (lVisit == null) return -1;
    JwstObservation lObs = lVisit.getObservation();
    if (lObs == null) return -1;
    if (lObs.getNumber() == null || lVisit.getNumber() == null) return -1;
    // Observation times 1000 plus visit, e.g. observation 12, visit 3 gives 12003. This stays
    // unique only while visit numbers are below 1000.
    return 1000 * lObs.getNumber() + lVisit.getNumber();
  }

  /**
   * Returns -1 for a missing target or target number.
   */
  protected static Integer getSqlTargetNumber(NumberedTarget lTarget) {
    if (lTarget == null) return -1;
    Integer lTargetNum = lTarget.getNumber();
    if (lTargetNum == null) return -1;
    return lTargetNum;
  }


  /**
   * Fields should be in the order given in their database primary keys.
   */

  protected List<String> getFixedOrderFields() {
    // The list is cached under this base class's key, so every subclass shares this order unless
    // it overrides the method.
    return (List) sFixedOrderFields.computeIfAbsent(JwstAbstractDatabaseRecord.class, cl ->
        List.of("program", "observation", "visit",
                "exposure", "pointing_sequence_number", "visit_file_sequence",
                "exposure_spec_order_number",
                "target_id", "target_order_number"));
  }


}
