package edu.belsavel.jwst.apt.io.sql;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;

import java.util.Set;

/**
 * Record to write out information for a NIRISS dither pattern.
 * <p>
 * NOTE: {@link NirissAmiDitherRecord} is a subclass, which writes additional columns.
 */
abstract class NirissDitherRecord extends JwstAbstractDatabaseRecord {

  /**
   * Any other pattern type is dropped without error: the row is still written, but pattern_type
   * stays unset.
   */
  static final Set<String> ALLOWED_PATTERN_TYPES = ImmutableSet.of("WFSS", "MIMF", "IMAGING", "AMI", "PARALLEL");

  /**
   * Constructor to write out the details for a NIRISS dither.
   * The pattern type is only written if it is one of {@link #ALLOWED_PATTERN_TYPES}.
   *
   * @param iDither NIRISS dither pattern.
   * @param iPatternType Pattern type for the child class
   */
  NirissDitherRecord(JwstVisit iVisit, int iProgramID, NirissDitherSpecification iDither, String iPatternType) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", iDither.getNumber());
    // Matching is exact and case-sensitive, so "ami" would not be written.
    if (ALLOWED_PATTERN_TYPES.contains(iPatternType)) {
      put("pattern_type", iPatternType);
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRISS_DITHER;
  }

}
