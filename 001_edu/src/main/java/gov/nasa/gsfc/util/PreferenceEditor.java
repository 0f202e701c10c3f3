package gov.nasa.gsfc.util;

import java.awt.event.ActionListener;

/**
 * A component that edits one preference value for a BasePreferencePanel.
 */
public interface PreferenceEditor {

    Object getEditorValue();

    void setEditorValue(Object iValue);

    /** The listener is told each time the user changes the value. */
    void addActionListener(ActionListener iListener);
}
