/*
 * Edits a TinaColor through a ColorPanel kept in sync both ways. The editor listens to the bound
 * field's "Value" property to mirror outside changes into the panel, and listens to the panel so a
 * chosen color is pushed at once and editing stops. White from the panel is treated as no color.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaField;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;

@SuppressWarnings("serial")
public class TinaColorEditor extends TinaEditorWithHook {

    TinaColor fColor = null;
    ColorPanel fColorPanel = new ColorPanel(this);
    protected Color fNewValue;


    /**
     * Shared across bindings; getTableCellEditorComponent detaches it from the previous field
     * before attaching it to the next, so only the current field updates the panel.
     */
    PropertyChangeListener fListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent iEvent) {
            fColorPanel.setColor(fColor.getValue());
        }
    };

    public TinaColorEditor () {
        fColorPanel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent iEvent) {
                if ("ColorPanel.ColorChangedProperty".equals(iEvent.getPropertyName())) {
                	// Picking white sets fNewValue to null, which commitValue then stores, rather
                	// than storing Color.white.
                	if (Color.white.equals(fColorPanel.getColor())) {
                		fNewValue = null;
                		pushValue();
                	}
                	else {
                		fNewValue = fColorPanel.getColor();
                		pushValue();
                	}

                	// the color panel is a little special here ...
                	// we push the new color to the model (above) but
                	// actually stop the editor, rather than waiting
                	// for a menu selection to occur.
                	stopCellEditing();
                }
            }
        });
    }

	public void update() {
	    if (fColor == null) return;
		fColorPanel.setEnabled(fColor.isEditable());
	}

	public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected,  int row, int column) {

	    if (fColor != null) {
	        fColor.removePropertyChangeListener("Value", fListener);
	    }

		fColor = (TinaColor)value;

	    if (fColor != null) {
	        fColor.addPropertyChangeListener("Value", fListener);
	        fColorPanel.setColor(fColor.getValue());
	    }

		update();
		return fColorPanel;
	}

	/**
	 * Returns the panel's color as is, so white comes back as white here even though commitValue
	 * stores null for it.
	 */
	public Object getCellEditorValue() {
		return fColorPanel.getColor();
	}

	public boolean shouldGrowToFill() {
		return true;
	}

	public TinaField<?> getField() {
	    return fColor;
	}
    protected void commitValue() {
        registerUndo(fColor, fColor.getValue(), fNewValue, getToolName());
        fColor.setValue(fNewValue);
    }

}
