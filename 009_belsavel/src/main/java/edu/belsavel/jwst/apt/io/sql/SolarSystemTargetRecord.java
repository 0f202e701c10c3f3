/*
 * Stores a solar-system target's three level names in the moving-target table, keyed by program
 * and target number. A moving-target shadow gets a row of its own built from its science target.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

public class SolarSystemTargetRecord extends JwstAbstractDatabaseRecord {

  public SolarSystemTargetRecord(JwstSolarSystemTarget iTarget, int iProgramID) {
    put("program", iProgramID);
    put("target_id", iTarget.getNumber());
    put("level_1", iTarget.getLevel1());
    put("level_2", iTarget.getLevel2());
    put("level_3", iTarget.getLevel3());
  }

  /**
   * A shadow reuses its science target's level columns, then puts target_id again with the
   * shadow's own number.
   */
  public SolarSystemTargetRecord(JwstSolarSystemTarget.JwstMovingTargetShadow iShadow, int iProgramID) {
    this(iShadow.getScienceTarget(), iProgramID);
    put("target_id", iShadow.getNumber());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MOVING_TARGET;
  }

}
