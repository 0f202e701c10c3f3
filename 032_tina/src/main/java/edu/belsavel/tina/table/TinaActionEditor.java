/*
 * Presents a TinaActionField as a button whose Action is the field's value, enabled only when the
 * field is editable; each button is wrapped with analytics tagged by the proposal path, the action
 * name and the tool name.
 */
package edu.belsavel.tina.table;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class TinaActionEditor extends TinaEditorWithHook {

	protected JButton fButton;
	protected TinaActionField fTinaAction;

	@Override
	public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
		if (iValue instanceof TinaActionField) {
			fTinaAction = (TinaActionField)iValue;
			fButton = AnalyticsAction.addAnalytics(new JButton(), AnalyticsTracker.Category.FE,
					TinaFieldEditor.getPathToProposal(fTinaAction.getContainer()) +
					(String)((Action)fTinaAction.getValue()).getValue(Action.NAME) + "/" + getToolName());
			update();
		}
		return fButton;
	}

	@Override
	public Object getCellEditorValue() {
		// The button has no edited value; clicking it runs the field's action.
		return null;
	}

	@Override
	public void update() {
		fButton.setAction((Action)fTinaAction.getValue());
		fButton.setEnabled(fTinaAction.isEditable());
	}

	@Override
	public boolean shouldGrowToFill() {
		return false;
	}

	@Override
	protected void commitValue() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

}
