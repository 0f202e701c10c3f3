package edu.belsavel.fov.view;

import edu.belsavel.fov.model.FovGroupListener;
import edu.belsavel.fov.model.FovGroupModel;

import java.beans.PropertyChangeListener;

/**
 * A panel that shows and edits one group of fields of view, following its changes.
 */
public interface FovGroupView extends PropertyChangeListener, FovGroupListener {

    FovGroupModel getModel();

    void setModel(FovGroupModel iModel);

    void refresh();
}
