package edu.belsavel.apt.mosaic.editor;

import edu.belsavel.apt.mosaic.model.DisplayMosaic;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * The mosaic the tile editor shows. It may be set from any thread; the editor redraws on the
 * JavaFX thread.
 */
public class TileEditorViewModel {

    private final ObjectProperty<DisplayMosaic> fMosaic = new SimpleObjectProperty<>();

    public ObjectProperty<DisplayMosaic> mosaicProperty() {
        return fMosaic;
    }

    public DisplayMosaic getMosaic() {
        return fMosaic.get();
    }

    public void setMosaic(DisplayMosaic iMosaic) {
        fMosaic.set(iMosaic);
    }
}
