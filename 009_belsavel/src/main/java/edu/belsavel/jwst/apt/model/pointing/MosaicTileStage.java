/*
 * Fans the remaining stages out over an observation's mosaic tiles. For each tile, it clears the
 * tile's pointings and skips the tile if it is not included. Otherwise it runs the remaining
 * stages with the builder extended by that tile and appends their pointings to one combined list.
 */
package edu.belsavel.jwst.apt.model.pointing;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstMosaicTile;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.Builder;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.VisitBreakingLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MosaicTileStage implements JwstPointingListStage {

  private final JwstObservation fObservation;

  public MosaicTileStage(JwstObservation iObservation) {
    Preconditions.checkNotNull(iObservation);
    fObservation = iObservation;
    Cosi.completeInitialization(this, MosaicTileStage.class);
  }

  @Override public List<JwstPointing> runStage(List<JwstPointingListStage> iStages, VisitBreakingLevel iNextBreakingLevel, JwstPointingListSink iSink,
                                               Builder iBuilder) {
    List<JwstPointing> lPointings = new ArrayList<>();
    JwstMosaicTile lCurrentTile;
    VisitBreakingLevel lNextBreakingLevel = iNextBreakingLevel;
    for (Iterator<JwstMosaicTile> lIterator = fObservation.getMosaicTiles().iterator(); lIterator.hasNext();) {
      lCurrentTile = lIterator.next();
      // Clearing happens before the inclusion check, so excluded tiles are also left without
      // pointings.
      lCurrentTile.clearPointings();
      if (!lCurrentTile.isIncluded()) {
        continue;
      }
      // The builder returned by addTile goes downstream, while iBuilder remains the base for every
      // tile.
      Builder lNextArguments = iBuilder.addTile(lCurrentTile);
      lPointings.addAll(runNextStage(iStages, lNextBreakingLevel, iSink, lNextArguments));
      // For tiles [T1 included, T2 excluded, T3 included] and incoming level L, T1 runs with L and
      // T3 runs with TILE. T2 leaves the level unchanged because continue skips this line.
      lNextBreakingLevel = VisitBreakingLevel.TILE;
    }
    return lPointings;
  }
}
