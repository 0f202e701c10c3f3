/*
 * Edits a TinaBooleanField with a check box. A click calls stopCellEditing, which pushes the value
 * before the base class ends the edit; commitValue records an undo step, stores the new Boolean
 * and moves focus on.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.TinaBooleanField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class TinaBooleanEditor extends TinaEditorWithHook {

	protected JCheckBox fCheckBox;
	protected TinaBooleanField fTinaBoolean;

	@Override
	public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
		// Glue after the check box keeps it at the left instead of stretched across the cell; for
		// a value that is not a TinaBooleanField the box comes back empty.
		Box lBox = Box.createHorizontalBox();
		if (iValue instanceof TinaBooleanField) {
			// A fresh check box per call means each one carries a single click listener.
			fCheckBox = new JCheckBox();
			fTinaBoolean = (TinaBooleanField)iValue;
			update();
			fCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent iEvent) {
					stopCellEditing();
				}
			});
			lBox.add(fCheckBox);
			lBox.add(Box.createGlue());
		}
		return lBox;
	}

	@Override
	public boolean stopCellEditing() {
		pushValue();
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue() {
		return Boolean.valueOf(fCheckBox.isSelected());
	}

	public void update() {
		fCheckBox.setSelected(fTinaBoolean.getBooleanValue());
		fCheckBox.setEnabled(fTinaBoolean.isEditable());
		fCheckBox.setToolTipText(fTinaBoolean.getHTMLFormattedToolTipText());
	}

	public boolean shouldGrowToFill() {
		return false;
	}

	protected void commitValue() {
		registerUndo(fTinaBoolean, fTinaBoolean.getValue(), (Boolean)getCellEditorValue(), getToolName());
		fTinaBoolean.setValue((Boolean)getCellEditorValue());
		fCheckBox.transferFocus();
	}

	@Override
	public AccessibleContext getAccessibleContext(Component iEditorComponent) {
		return fCheckBox.getAccessibleContext();
	}

}
