package edu.belsavel.tina.table;

/**
 * Table cell editor for coordinates: a dialog holds a {@link TinaCoordinatesEditor}.
 */
@SuppressWarnings("serial")
public class TinaCoordinatesDialogEditor extends TinaFieldDialogEditor {

    public TinaCoordinatesDialogEditor() {
        super(new TinaCoordinatesEditor(), "Coordinates");
    }
}
