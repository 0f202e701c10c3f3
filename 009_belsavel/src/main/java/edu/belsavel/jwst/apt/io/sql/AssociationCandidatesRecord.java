/*
 * Builds rows for the association-candidates table, all sharing one program column. Each add call
 * opens a fresh value set through newValues and fills it with a candidate id plus its type and
 * reason.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;

/**
 * There are, within a program, two types of 'association' records.
 *
 * Type 1) Associations which consist of a single observation.
 *         "Association with Single Observation"
 *
 * Type 2) Associations which are multi-observation association candidates.
 *         "Multiple Observation Association Candidate"
 *
 */
public class AssociationCandidatesRecord extends MultiValueDatabaseRecord<JwstDbTable> {

  static final char OBSERVATION_CHAR = 'o';
  static final char CANDIDATE_CHAR = 'c';

  /**
   * Each type pairs the text written to the reason column with a one-character code. The enum name
   * itself becomes the type column value.
   */
  enum AssociationType {
    OBSERVATION("This candidate consists of a single observation.", OBSERVATION_CHAR),
    BACKGROUND("This candidate is comprised of primary Observation(s) and the corresponding background Observation(s).", 'b'),
    INTERNAL_BACKGROUND("This candidate is consists of a single observation with an internal background target group.", 'i'),
    CORONAGRAPHY("This candidate is comprised of observations that are members of the same coronagraphic study.", 'p'),
    MOSAIC("This candidate is comprised of observations that are members of a mosaic group.", 'm'),
    DIRECT_IMAGE("This candidate is comprised of a Direct Image observation and one or more GRISM/dispersed observations", 'd');

    public String getReason() {return fReason;}

    public char getTypeChar() {
      return fTypeChar;
    }

    private final String fReason;
    private final char fTypeChar;

    AssociationType(final String iReason, final char iTypeChar) {
      fReason = iReason;
      fTypeChar = iTypeChar;
    }
  }


  /**
   * Only the program is set per record. The per-candidate rows come from the add methods.
   */
  AssociationCandidatesRecord(int iProgramID) {
    put("program", iProgramID);
  }


  public void addSingleObservationAssocId(final String iAssociationID) {
    DatabaseRecordValues lValues = newValues();
    lValues.put("association_candidate_id", iAssociationID);
    put("type", AssociationType.OBSERVATION.name());
    put("reason", AssociationType.OBSERVATION.getReason());
  }


  /**
   * Each call adds one row. For example, MOSAIC writes type "MOSAIC", its mosaic-group reason, and
   * the given APT and candidate ids.
   */
  public void addMultiObsAssociation(final String iAptID, final String iAssociationID, AssociationType iType) {
    DatabaseRecordValues lValues = newValues();
    lValues.put("apt_id", iAptID);
    lValues.put("association_candidate_id", iAssociationID);
    lValues.put("type", iType.name());
    lValues.put("reason", iType.getReason());
  }


  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.ASSOCIATION_CANDIDATES;
  }

}
