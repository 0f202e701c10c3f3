package edu.belsavel.jwst.msa.instrument.quadrants;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.prd.msa.MsaDimensions;

/**
 * The four quadrants of the microshutter array, each with its column and row offset
 * (in units of quadrants) within the full array.
 */

public enum Quadrant {

  /**
   * Numbers 1-4 must stay unique, because getQuadrant looks quadrants up by number.
   */
  ONE(1, 0, 0),
  TWO(2, 0, 1),
  THREE(3, 1, 0),
  FOUR(4, 1, 1);

  final private int fColumnOffset;
  final private int fRowOffset;
  final private int fNumber;

  Quadrant(int iNumber, int iColumnOffset, int iRowOffset) {
    fColumnOffset = iColumnOffset;
    fRowOffset = iRowOffset;
    fNumber = iNumber;
  }

  public QuadRegion getRegion() {
    return MsaQuadRegionModel.getRegion(fNumber);
  }

  public MSA.Quadrant getQuadrant() {
    return getRegion().getQuadrant();
  }

  public int getNumber() {
    return fNumber;
  }

  /**
   * Adds whole quadrant widths: with N columns per quadrant, THREE (column offset 1) maps 5 to N +
   * 5.
   */
  public int convertToAbsoluteColumn(int fX) {
    return fColumnOffset * MsaDimensions.getMaxColumnsPerQuadrant() + fX;
  }

  public int convertToAbsoluteRow(int fY) {
    return fRowOffset * MsaDimensions.getMaxRowsPerQuadrant() + fY;
  }

  /**
   * Convert absolute column number to one that begins at 0 for this quadrant.
   * @return column number of shutter relative to this quadrant.
   */
  public int toQuadrantColumn(int iColumn) {
    // Any column below one quadrant width is returned unchanged whatever this quadrant is, so a
    // value that is already relative passes through.
    if (iColumn < MsaDimensions.getMaxColumnsPerQuadrant()) {
      return iColumn;
    } else {
      return iColumn - fColumnOffset * MsaDimensions.getMaxColumnsPerQuadrant();
    }
  }

  /**
   * Convert absolute row number to one that begins at 0 for this quadrant.
   * @return row number of shutter relative to this quadrant.
   */
  public int toQuadrantRow(int iRow) {
    if (iRow < MsaDimensions.getMaxRowsPerQuadrant()) {
      return iRow;
    } else {
      return iRow - fRowOffset * MsaDimensions.getMaxRowsPerQuadrant();
    }
  }

  /**
   * Linear search over the four values; any other number throws.
   */
  public static Quadrant getQuadrant(int quadrantNumber) {
    for (Quadrant lQuad : Quadrant.values()) {
      if (lQuad.fNumber == quadrantNumber) {
        return lQuad;
      }
    }
    throw new IllegalArgumentException(quadrantNumber + " must be 1, 2, 3 or 4.");
  }
}
