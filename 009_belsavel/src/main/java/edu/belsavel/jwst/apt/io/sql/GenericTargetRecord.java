package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstGenericTarget;

/**
 * {@link GenericTargetRecord} represents a row added to the generic target
 * table.
 */

public class GenericTargetRecord extends JwstAbstractDatabaseRecord {

  /**
   * One row per generic target, keyed by program and target number. The criteria text is stored
   * unchanged.
   */
  public GenericTargetRecord(JwstGenericTarget iTarget,
                             int iProgramId) {

    put("program", iProgramId);
    put("target_id", iTarget.getNumber());
    put("criteria", iTarget.getCriteria());

  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.GENERIC_TARGET;
  }

}
