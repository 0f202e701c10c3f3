/*
 * Presents a list of Qasistates rows as a four-column table, where columns 0 to 3 are SI,
 * Detector, Start and End. Cells hand out each row's field objects themselves, and edits come back
 * as strings through the row setters. configureDefaultEditors pairs each column class with its
 * editor.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;

import javax.swing.JTable;

public class QasistatesField extends AbstractTinaMultiField<Qasistates>
{
	public QasistatesField(TinaDocumentElement aContainer, String aTypeName)
	{
		super(aContainer, aTypeName);
		setDisplayEditButton(false);
	}

	@Override
	public int getColumnCount()
	{
		return 4;
	}

	@Override
	public Class<? extends TinaField> getColumnClass(int aColIndex) {
		// Column 0 reports ConstrainedString so that the table picks the selection editor
		// registered in configureDefaultEditors. All other columns get the plain field editor.
		return (aColIndex == 0) ? ConstrainedString.class : DefaultTinaField.class;
	}

	@Override
	public void setValueAt(Object aValue, int aRowIndex, int aColIndex)
	{
		// Writes to a row index past the end of the list are ignored.
		if (aRowIndex >= fFields.size()) return;
		Qasistates qasistate = (Qasistates)fFields.get(aRowIndex);
		switch (aColIndex) {
		case 0:
			qasistate.setSI((String)aValue);
			break;
		case 1:
			qasistate.setDetector((String)aValue);
			break;
		case 2:
			qasistate.setStart((String)aValue);
			break;
		// Any index of 3 or more is treated as the End column, matching getColumnName and
		// getValueAt.
		default:
			qasistate.setEnd((String)aValue);
			break;
		}
	}

	@Override
	public String getColumnName(int aColIndex)
	{
		switch (aColIndex) {
		case 0:
			return "SI";
		case 1:
			return "Detector";
		case 2:
			return "Start";
		}
		return "End";
	}

	@Override
	public Qasistates newField()
	{
		// The new row is marked embedded and added to the container before it is returned.
		Qasistates newField = new Qasistates();
		newField.setEmbedded(true);
		this.getContainer().add(newField, true);
		return newField;
	}

	@Override
	public Object getValueAt(int aRowIndex, int aColIndex) {
		// Returns the field object rather than its string, so the table's renderer and editor
		// receive the field itself.
		Qasistates qasistate = (Qasistates)fFields.get(aRowIndex);
		switch (aColIndex) {
		case 0:
			return qasistate.fQasiSI;
		case 1:
			return qasistate.fQasiDetect;
		case 2:
			return qasistate.fQasiStart;
		}
		return qasistate.fQasiEnd;
	}

	public void configureDefaultEditors(JTable aTable)
	{
		aTable.setDefaultEditor(DefaultTinaField.class, new DefaultTinaFieldEditor());
		aTable.setDefaultEditor(ConstrainedString.class, new TinaConstrainedSelectionEditor());
	}
}
