/*
 * Writes one NIRSpec MSA dither row holding the keys, the dither number and the string forms of
 * the nod and pattern types.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;

public class NirSpecMsaDitherRecord extends JwstAbstractDatabaseRecord {

  /**
   * The program ID comes first here, while the other dither records take the visit first.
   */
  public NirSpecMsaDitherRecord(int iProgramId, NirSpecMosDither iDither, JwstVisit iVisit) {
    put("program", iProgramId);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", iDither.getNumber());
    put("nod_type", iDither.getNodTypeAsString());
    put("pattern_type", iDither.getDitherTypeAsString());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_MSA_DITHER;
  }
}
