/*
 * Describes one target-acquisition reference star of a NIRSpec MSA visit as a row keyed by
 * program, observation and star ID. It holds the star's name, its coordinates in degrees and an
 * optional magnitude, and can render as an update or an update-or-insert on that key.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.msa.MsaMagnitude;
import edu.belsavel.jwst.apt.model.msa.MsaSource;

import java.math.BigDecimal;

class ReferenceStarRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {

  /**
   * Composite key used by both update statements; the constructor puts all three of these columns.
   */
  private static final String[] KEY_FIELDS = {"program", "observation", "reference_star"};

  public ReferenceStarRecord(NirSpecMsaVisit iVisit, MsaSource iRefStar, int iProgramID, int iObsNum) {
    put("program", iProgramID);
    put("observation", iObsNum);
    put("reference_star", iRefStar.getId());
    put("reference_star_name", iRefStar.getName());
    // catalog_name receives the same value as reference_star_name.
    put("catalog_name", iRefStar.getName());
    put(JwstSqlExporter.RA, iRefStar.getCoordinates().ra().inDegrees());
    put(JwstSqlExporter.DEC, iRefStar.getCoordinates().dec().inDegrees());
    // Magnitude is written only when the visit has a bin magnitude unit and the star yields a
    // magnitude in that unit; the BigDecimal is stored as a double.
    iVisit.getReferenceStarBinMagnitudeUnit().map(iRefStar::getMagnitude).map(MsaMagnitude::getMagnitude)
        .map(BigDecimal::doubleValue).ifPresent(magnitude -> put("magnitude", magnitude));
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.TARGET_ACQ_REFERENCE_STARS;
  }

  public String createUpdateSqlStatement() {
    return createSimpleUpdateStatement(KEY_FIELDS);
  }

  public String createUpdateOrInsertSqlStatement() {
    return createUpdateOrInsertSqlStatement(KEY_FIELDS);
  }

}
