/*
 * Writes one fixed-target row. It holds numeric coordinates in degrees, uncertainties in
 * arcseconds, proper motion, epoch and parallax, along with text forms of position and uncertainty
 * truncated to 20 characters.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import org.joda.time.format.DateTimeFormatter;

class FixedTargetRecord extends JwstAbstractDatabaseRecord {

  /**
   * The {@code epoch} field is printed with the given formatter.
   */
  public FixedTargetRecord(JwstFixedTarget iTarget, int iProgramID, DateTimeFormatter iFormatter) {

    put("program", iProgramID);
    put("target_id", iTarget.getNumber());

    // Missing coordinates become 0.0 in both numeric columns and an empty literal, rather than
    // nulls.
    put("ra_computed", iTarget.getCoordinates() == null ? 0.0 :
        iTarget.getCoordinates().ra().inDegrees());
    put("dec_computed", iTarget.getCoordinates() == null ? 0.0 :
        iTarget.getCoordinates().dec().inDegrees());

    // The degree uncertainties are converted to arcseconds; for example, 0.001 degrees becomes 3.6
    // arcsec. Both getters must return non-null values.
    put("ra_uncertainty_computed", Angle.degrees(iTarget.getRaUncertaintyDegrees().doubleValue()).inArcsecs());
    put("dec_uncertainty_computed", Angle.degrees(iTarget.getDecUncertaintyDegrees().doubleValue()).inArcsecs());

    put("ra_proper_motion", iTarget.getRAPMInAs());
    put("dec_proper_motion", iTarget.getDecPMInAs());
    // The epoch is formatted from its millisecond value by the caller's formatter; with no epoch
    // the column is given null.
    put("epoch", iTarget.getEpoch() != null ?
                     iFormatter.print(iTarget.getEpochAsMilliseconds().longValue()) : null);
    put("parallax", iTarget.getParallax());

    // The *_literal columns are all varchar(20).
    int lMaxLength = 20;

    String lRaString = iTarget.getCoordinates() == null ? "" :
        Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, iTarget.getCoordinates().ra());
    putTruncated("ra_literal", lRaString, lMaxLength);

    String lDecString = iTarget.getCoordinates() == null ? "" :
        Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, iTarget.getCoordinates().dec());
    putTruncated("dec_literal", lDecString, lMaxLength);

    // The uncertainty may not have a value, in which case the method returns a
    // single space character.
    String lRaUncString = iTarget.getRaUncertaintyAsString();
    // Any uncertainty text that starts with a space is treated as having no value, and its literal
    // column is left out.
    if (!lRaUncString.startsWith(" ")) {
      putTruncated("ra_uncertainty_literal", lRaUncString, lMaxLength);
    }

    String lDecUncString = iTarget.getDecUncertaintyAsString();
    if (!lDecUncString.startsWith(" ")) {
      putTruncated("dec_uncertainty_literal", lDecUncString, lMaxLength);
    }

  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.FIXED_TARGET;
  }

}
