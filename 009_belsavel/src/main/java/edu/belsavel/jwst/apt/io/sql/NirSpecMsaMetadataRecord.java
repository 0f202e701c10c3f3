/*
 * Collects NIRSpec MSA metadata rows for one dither point of a visit. The constructor sets the
 * shared key columns. Each add call starts a fresh value set with newValues, one per shutter or
 * fixed slit, so one record holds many rows. Source positions inside a shutter are kept only
 * within the unit range.
 */
package edu.belsavel.jwst.apt.io.sql;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.io.sql.MultiValueDatabaseRecord;
import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaPoint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NirSpecMsaMetadataRecord extends MultiValueDatabaseRecord<JwstDbTable> {

  public NirSpecMsaMetadataRecord(int iProgramID, int iMsaMetaDataId, int iDitherPointIndex, int iVisitId, int iObservationId) {
    put("program", iProgramID);
    put("observation", iObservationId);
    put("visit", iVisitId);
    put("msa_metadata_id", iMsaMetaDataId);
    put("dither_point_index", iDitherPointIndex);
  }

  public void addMetaDataRecord(int iSourceId, ShutterState iShutterState, ShutterMetaData iMetaData, InstrumentModel.ShutterIndex iLocation, MsaPoint iLocationInShutter, Integer iSlitletId) {
    // Delegates with isPrimary false, so shutters added this way are marked non-primary.
    addMetaDataRecord(iSourceId, iShutterState, iMetaData, iLocation, iLocationInShutter, iSlitletId, false);
  }

  public void addFixedSlitMetadataRecord(Configuration.FixedSlit iFixedSlitInfo) {
    DatabaseRecordValues lValues = newValues();

    String name = iFixedSlitInfo.slit().AperName;

    // The aperture name must match NRS_<name>_SLIT with no underscore in the middle part, or
    // checkArgument throws IllegalArgumentException; NRS_XY_SLIT yields fixed_slit XY.
    Pattern pattern = Pattern.compile("NRS_([^_]+)_SLIT");
    Matcher matcher = pattern.matcher(name);
    Preconditions.checkArgument(matcher.matches());
    lValues.put("fixed_slit", matcher.group(1));
    // Fixed slits take zero shutter coordinates, a centred source at 0.5 by 0.5, an open state and
    // a NULL slitlet.
    lValues.put("shutter_quadrant", 0);
    lValues.put("shutter_row", 0);
    lValues.put("shutter_column", 0);
    lValues.put("source_id", iFixedSlitInfo.sourceId());
    lValues.put("background", false);
    lValues.put("shutter_state", "OPEN");
    lValues.put("slitlet_id", SqlSpecialValue.NULL);
    lValues.put("estimated_source_in_shutter_x", 0.5);
    lValues.put("estimated_source_in_shutter_y", 0.5);
    lValues.put("primary_source", true);
  }

  public void addMetaDataRecord(int iSourceId, ShutterState iShutterState, ShutterMetaData iMetaData, InstrumentModel.ShutterIndex iLocation, MsaPoint iLocationInShutter, Integer iSlitletId, boolean isPrimary) {

    DatabaseRecordValues lValues = newValues();
    // The row takes the quadrant's dispersion index and the column its spatial index.
    lValues.put("shutter_quadrant", iLocation.quadrant());
    lValues.put("shutter_row", iLocation.quadrantDispersion());
    lValues.put("shutter_column", iLocation.quadrantSpatial());
    lValues.put("source_id", iSourceId);
    lValues.put("background", iMetaData.isBackground());
    lValues.put("shutter_state", iShutterState.isOpen() ? "OPEN" : "CLOSED");
    lValues.put("slitlet_id", iSlitletId);
    // x comes from the dispersion offset and y from the spatial one, passed with a %.3f format; a
    // missing location or an offset outside 0 to 1 writes null.
    lValues.put("estimated_source_in_shutter_x", (iLocationInShutter != null ? valueInRange(iLocationInShutter.getDispersion()) : null), "%.3f");
    lValues.put("estimated_source_in_shutter_y", (iLocationInShutter != null ? valueInRange(iLocationInShutter.getSpatial()) : null), "%.3f");
    lValues.put("primary_source", isPrimary);
  }

  /**
   * Bounds are inclusive: 0.0 and 1.0 pass, while 1.2 and -0.1 give null; NaN fails both tests and
   * passes through unchanged.
   */
  private Double valueInRange(double iValue) {
    if (iValue < 0.0D || iValue > 1.0D) {
      return null;
    } else {
      return iValue;
    }
  }


  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_MSA_METADATA;
  }
}
