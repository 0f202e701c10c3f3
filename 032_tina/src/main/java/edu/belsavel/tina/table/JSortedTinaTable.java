/*
 * Sorted table that chooses a renderer and an editor for each cell from the TinaField stored in
 * it. Boolean fields render as check boxes, other TinaFields as text tinted for read-only state
 * and diagnostics, and anything else with a plain renderer. Editors come from GetTableCellEditor,
 * with the table's String editor as fallback. Starting an edit focuses the editor component and
 * tells a TinaFieldEditor to begin field editing.
 */
package edu.belsavel.tina.table;

import com.google.common.collect.Sets;

import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.utilities.diagnostics.Diagnostic;
import edu.belsavel.utilities.diagnostics.DiagnosticViews;
import edu.belsavel.utilities.diagnostics.Severities;
import edu.belsavel.utilities.diagnostics.Severity;

import gov.nasa.gsfc.util.gui.SortedJTable;

import java.awt.GridLayout;
import java.util.EventObject;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Utility methods for Table display and Editing.
 */
@SuppressWarnings({"serial", "unused"})
public class JSortedTinaTable extends SortedJTable {

	public JSortedTinaTable(DefaultTinaTableModel iModel) {
		super(iModel);
	}

	// A new renderer is built on each call.
	public TableCellRenderer getCellRenderer(int iRow, int iColumn) {
		Object lField = getValueAt(iRow, iColumn);
		if (lField instanceof TinaBooleanField || lField instanceof CosiBooleanField) {
			return new CheckBoxRenderer();
		}
		else if (lField instanceof TinaField) {
			return new DefaultTableCellRenderer() {
				public void setValue(Object value) {
					TinaField lTinaField = (TinaField)value;
					setText(lTinaField.toString());
					// Tints are applied in order, so a later one wins: a read-only field with a
					// severe diagnostic shows the invalid color, and a difference diagnostic
					// overrides both.
					if (!lTinaField.isEditable()) {
						setBackground(TinaConstants.DISABLEDCOLOR);
					}
					List<Diagnostic> lShowableDiags = DiagnosticViews.getListOfShowableDiagnostics(lTinaField);
					Set<Severity> lSeverities = Severities.getDisplayedSeverities(lShowableDiags);
					if (!Sets.intersection(lSeverities, Severities.SEVERE_SEVERITIES).isEmpty()) {
						setBackground(TinaConstants.INVALIDCOLOR);
					}
					if (!Sets.intersection(lSeverities, Severities.DIFFERENCE_SEVERITIES).isEmpty()) {
						setBackground(TinaConstants.DIFFERENCECOLOR);
					}
				}
			};
		}
		return new DefaultTableCellRenderer();
	}

	public TableCellEditor getCellEditor(int iRow, int iColumn) {
		// Each cell is assumed to hold a TinaField; when GetTableCellEditor returns null, the
		// table's String editor is used.
		TinaField lField = (TinaField)getValueAt(iRow, iColumn);
		TableCellEditor lEditor = GetTableCellEditor.getTableCellEditor(lField);
		if (lEditor == null)
			return getDefaultEditor(String.class);
		return lEditor;
	}

	public boolean editCellAt(int row, int column, EventObject e) {

		if (super.editCellAt(row, column, e)) {
			// The editor component gets keyboard focus at once, so typing after the edit starts
			// goes into it.
			getEditorComponent().requestFocus();
			if (cellEditor instanceof TinaFieldEditor) {
				((TinaFieldEditor)cellEditor).startFieldEditing();
			}
			return true;
		}
		return false;

	}

	// Shows a CosiBooleanField as two radio buttons labelled with the field's true and false
	// words, disabled when the field is read-only.
	public static class RadioButtonYesNoRenderer extends JPanel implements TableCellRenderer {

		private final JRadioButton fTrueButton = new JRadioButton();
		private final JRadioButton fFalseButton = new JRadioButton();

		public RadioButtonYesNoRenderer() {
			super(new GridLayout(1, 0));
			add(fTrueButton);
			add(fFalseButton);
		}

		@Override
		public JComponent getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
		{
			assert value instanceof CosiBooleanField;
			CosiBooleanField lField = (CosiBooleanField)value;
			setEnabled(lField.isEditable());
			setToolTipText(lField.getHTMLFormattedToolTipText());
			fTrueButton.setText(lField.getTrueWord());
			fFalseButton.setText(lField.getFalseWord());

			// A null value selects neither button; true selects only the first and false only the
			// second.
			boolean lTrueSelected = lField.get() != null && lField.get();
			boolean lFalseSelected = lField.get() != null && !lField.get();
			fTrueButton.setSelected(lTrueSelected);
			fFalseButton.setSelected(lFalseSelected);
			return this;
		}

		public TableCellRenderer asTableCellRenderer() {
			return this;
		}
	}

	public static class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {

		/**
		 * Unwraps a TinaField to its value and enables the box only for editable fields; a null
		 * value leaves it unchecked.
		 */
		public JComponent getTableCellRendererComponent(JTable iTable, Object iValue, boolean isSelected, boolean hasFocus, int row, int column) {
			if (iValue instanceof TinaField) {
				setEnabled(((TinaField)iValue).isEditable());
				iValue = ((TinaField)iValue).getValue();
			}
			if (isSelected) {
				setForeground(iTable.getSelectionForeground());
				super.setBackground(iTable.getSelectionBackground());
			}
			else {
				setForeground(iTable.getForeground());
				setBackground(iTable.getBackground());
			}
			setSelected(iValue != null && (Boolean)iValue);
			setHorizontalAlignment(JLabel.LEFT);
			return this;
		}

		public TableCellRenderer asTableCellRenderer() {
			return this;
		}

	}

	// Turns off start-editing-on-typing and binds Enter to the given action, so an edit begins
	// only from Enter.
	protected static void onlyEnterKeyForEdits(JTable iTable, Action iEditAction) {
		iTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		iTable.getActionMap().put("Edit row", iEditAction);
		iTable.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "Edit row");
	}
}
