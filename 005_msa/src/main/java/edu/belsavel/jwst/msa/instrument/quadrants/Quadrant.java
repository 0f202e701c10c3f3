/*
 * Numbers the four quadrants and places each in a 2×2 block grid by row and column offsets. It
 * converts shutter row and column indices between quadrant-local and absolute form, using the
 * per-quadrant maxima from MsaDimensions. Region and MSA quadrant lookups go through
 * MsaQuadRegionModel, so the first such call loads all its constants.
 */
package edu.belsavel.jwst.msa.instrument.quadrants;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaDimensions;

public enum Quadrant {
        /**
         * Row offset 1 puts THREE and FOUR in the second block of rows; column offset 1 puts TWO
         * and FOUR in the second block of columns.
         */
        ONE(1, 0, 0),
        TWO(2, 0, 1),
        THREE(3, 1, 0),
        FOUR(4, 1, 1);

        private final int rowOffset;
        private final int columnOffset;
		private final int fNumber;

        Quadrant(int number, int rowOffset, int columnOffset) {
                this.rowOffset = rowOffset;
                this.columnOffset = columnOffset;
                this.fNumber = number;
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
         * With R rows per quadrant, THREE maps local row 5 to R + 5, while ONE and TWO return 5.
         */
        public int convertToAbsoluteRow(int quadrantRow) {
                return rowOffset * MsaDimensions.getMaxRowsPerQuadrant() + quadrantRow;
        }

        public int convertToAbsoluteColumn(int quadrantColumn) {
                return columnOffset * MsaDimensions.getMaxColumnsPerQuadrant() + quadrantColumn;
        }

        /**
         * Values below R are returned unchanged for every quadrant; otherwise the offset block is
         * removed, so for THREE, R + 5 becomes 5; toQuadrantColumn applies the same rule to
         * columns.
         */
        public int toQuadrantRow(int absoluteRow) {
            if (absoluteRow < MsaDimensions.getMaxRowsPerQuadrant()) {
                 return absoluteRow;
            } 
            
            return absoluteRow - (rowOffset * MsaDimensions.getMaxRowsPerQuadrant());
        }

        public int toQuadrantColumn(int absoluteColumn) {
            if (absoluteColumn < MsaDimensions.getMaxColumnsPerQuadrant()) {
                        return absoluteColumn;
            }
            return absoluteColumn - (columnOffset * MsaDimensions.getMaxColumnsPerQuadrant());
        }
        

        /**
         * Searches the four constants in order; any other number throws IllegalArgumentException.
         */
        public static Quadrant getQuadrant(int number) {
        	for (Quadrant quad : values()) {
        		if (quad.fNumber == number) {
        			return quad;
        		}
        	}
        	throw new IllegalArgumentException(number + " must be 1, 2, 3 or 4.");
        }
        
}
