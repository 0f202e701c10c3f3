/*
 * Writes one NIRSpec IFU dither row whose extra columns depend on the pattern type: cycling and
 * sparse-cycling patterns add their own point settings, and other types add none.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;

import java.util.List;

import net.minidev.json.JSONArray;

class NirSpecIFUDitherRecord extends JwstAbstractDatabaseRecord {

  NirSpecIFUDitherRecord(JwstVisit iVisit, NirSpecIfuDither iDither, int iProgramID) {
    put("program", iProgramID);
    put("observation", iVisit.getObservation().getNumber());
    put("visit", iVisit.getNumber());
    put("dither_id", 1); // TODO: fix hardcoded dither ID


    // Hyphens in the type text become underscores, so a type written X-Y is stored as X_Y.
    put("pattern_type", iDither.getDitherTypeAsString().replaceAll("-", "_"));
    if (iDither.getDitherType() == NirSpecIfuDither.DitherType.CYCLING) {
      put("starting_point", iDither.getStartingPoint());
      put("number_of_points", iDither.getNumberOfPoints());
      put("pattern_size", iDither.getDitherSize());
    } else if (iDither.getDitherType() == NirSpecIfuDither.DitherType.SPARSE_CYCLING) {
      // Sparse points are stored as JSON array text, so 1, 3, 5 become "[1,3,5]"; a null list
      // gives "[]".
      List<Integer> lDitherPoints = iDither.getDitherPoints();
      JSONArray lArray = new JSONArray();
      if (lDitherPoints != null) {
        lArray.addAll(lDitherPoints);
      }
      put("points", lArray.toJSONString());
      put("pattern_size", iDither.getDitherSize());
    }


  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_IFU_DITHER;
  }
}
