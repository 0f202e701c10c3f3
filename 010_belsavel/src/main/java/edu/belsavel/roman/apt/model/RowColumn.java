package edu.belsavel.roman.apt.model;

/**
 * A tile position in a mosaic pattern, counted from 1 for both the row and the column.
 */
public interface RowColumn {

    /**
     * The only tile of a pattern without a mosaic.
     */
    RowColumn ONE_ONE = new RowColumn() {
        @Override
        public int getRow() {
            return 1;
        }

        @Override
        public int getCol() {
            return 1;
        }

        @Override
        public String toString() {
            return "Tile{row=1, col=1}";
        }
    };

    int getRow();

    int getCol();
}
