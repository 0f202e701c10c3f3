/*
 * Writes one MIRI imaging dither row. The key columns and dither id are always written. With a
 * dither present, the pattern type is written and then a switch on the dither type adds only the
 * columns that type uses. Sparse cycling points are stored as a JSON array string capped at a
 * fixed length.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;

import java.util.List;

import net.minidev.json.JSONArray;

/**
 * Class for miri imaging dithers
 */
class MiriImagingDitherRecord extends JwstAbstractDatabaseRecord {

  public MiriImagingDitherRecord(JwstVisit iVisit, MiriImagingDither iDither, int iProgramID, int ditherID) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", ditherID);

    // A null dither leaves only the key and dither-id columns.
    if (iDither != null) {
      // Every hyphen in the dither type string becomes an underscore.
      put("pattern_type", iDither.getDitherTypeAsString().replaceAll("-", "_"));

      // A null dither type skips the switch, so only pattern_type is added.
      if (iDither.getDitherType() != null) {
        switch (iDither.getDitherType()) {
          case CYCLING:
            put("starting_point", iDither.getStartingPoint());
            put("number_of_points", iDither.getNumberOfPoints());
            put("pattern_size", iDither.getPatternSize());
            break;
          case SPARSE_CYCLING:
            List<Integer> lDitherPoints = iDither.getDitherPoints();
            JSONArray lArray = new JSONArray();
            // Null points give an empty array, so lJson is "[]".
            if (lDitherPoints != null) {
              lArray.addAll(lDitherPoints);
            }
            // For points 1, 5 and 9 the JSON string is "[1,5,9]".
            String lJson = lArray.toJSONString();
            final int lMaxJsonLength = 72;
            // The string is cut to at most 72 characters before being stored. pattern_size is also
            // written for this case.
            putTruncated("points", lJson, lMaxJsonLength);                        put("pattern_size", iDither.getPatternSize());
            break;
          case REULEAUX:
            put("pattern_size", iDither.getPatternSize());
            break;
          case MIRI_4_POINT:
            put("starting_set", iDither.getStartingSet());
            put("number_of_sets", iDither.getNumberOfSets());
            put("direction", iDither.getDirection());
            put("optimized_for", iDither.getOptimizedFor().dbName());
            break;
          // Other dither types add no columns beyond pattern_type.
          default:
            break;
        }
      }
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_IMAGING_DITHER;
  }

}
