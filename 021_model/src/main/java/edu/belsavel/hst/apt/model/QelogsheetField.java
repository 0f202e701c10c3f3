/*
 * Shows an exposure's Qelogsheet entries as a two-column table, Param then Value, where each cell
 * holds the entry's field object and written values go through the entry's setters. Both columns
 * report DefaultTinaField as their class, so the one editor that configureDefaultEditors registers
 * for that class edits every cell. New rows are made embedded and added to the container.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;

import javax.swing.JTable;

/**
 * Table model of Qelogsheet rows, with the columns 0 Param and 1 Value.
 */
public class QelogsheetField extends AbstractTinaMultiField<Qelogsheet>
{
	public QelogsheetField(TinaDocumentElement aContainer, String aTypeName)
	{
		super(aContainer, aTypeName);
		setDisplayEditButton(false);
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public Class<? extends TinaField> getColumnClass(int aColIndex) {
		return DefaultTinaField.class;
	}

	@Override
	public void setValueAt(Object aValue, int aRowIndex, int aColIndex)
	{
		// Writes to rows past the end are dropped without error.
		if (aRowIndex >= fFields.size()) return;
		Qelogsheet lEntry = (Qelogsheet)fFields.get(aRowIndex);
		// Any column index other than 0 writes the value, so column 1 and any larger index act
		// alike.
		if (aColIndex == 0) {
			lEntry.setParam((String)aValue);
		} else {
			lEntry.setValue((String)aValue);
		}
	}

	@Override
	public String getColumnName(int aColIndex)
	{
		return (aColIndex == 0) ? Qelogsheet.PARAM : Qelogsheet.VALUE;
	}

	@Override
	public Qelogsheet newField()
	{
		Qelogsheet lNewField = new Qelogsheet();
		lNewField.setEmbedded(true);
		this.getContainer().add(lNewField, true);
		return lNewField;
	}

	@Override
	public Object getValueAt(int aRowIndex, int aColIndex) {
		// The field object itself, so the editor works on the field.
		Qelogsheet lEntry = (Qelogsheet)fFields.get(aRowIndex);
		return (aColIndex == 0) ? lEntry.fParam : lEntry.fValue;
	}

	public void configureDefaultEditors(JTable aTable)
	{
		aTable.setDefaultEditor(DefaultTinaField.class, new DefaultTinaFieldEditor());
	}
}
