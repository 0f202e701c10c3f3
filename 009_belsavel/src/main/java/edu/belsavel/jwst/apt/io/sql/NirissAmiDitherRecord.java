package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;

/**
 * Record written from an NIRISS AMI dither pattern.
 * <p>
 * This is a subclass of {@link NirissDitherRecord} that also writes the number of primary
 * dither points and subpixel positions.
 */

class NirissAmiDitherRecord extends NirissDitherRecord {

  private static final String PATTERN_TYPE = "AMI";

  /**
   * Constructor to write out the details for a NIRISS AMI dither
   * @param iScienceDither NIRISS AMI dither pattern.
   */
  NirissAmiDitherRecord(JwstVisit iVisit, NirissDitherSpecification iScienceDither, int iProgramID) {
    // "AMI" is in ALLOWED_PATTERN_TYPES, so pattern_type is always written for this record.
    super(iVisit, iProgramID, iScienceDither, PATTERN_TYPE);
    put("primary_dither_number_of_points", iScienceDither.getNumPrimaryDithers());
    // subpixel_positions takes the secondary dither count.
    put("subpixel_positions",              iScienceDither.getNumSecondaryDithers());
  }
}
