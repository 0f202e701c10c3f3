package edu.belsavel.fov.view;

import edu.belsavel.fov.model.FovModel;

import java.beans.PropertyChangeListener;

/**
 * A panel that shows and edits one field of view, following its changes.
 */
public interface FovView extends PropertyChangeListener {

    FovModel getModel();

    void setModel(FovModel iModel);

    void refresh();

    /**
     * Stops following the model.
     */
    void cleanup();
}
