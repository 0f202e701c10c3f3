/*
 * Edits a CategorizedSelection with two combo boxes side by side, one for the category and one for
 * the values legal in it. Choosing a category tells the field and rebuilds both lists through
 * update, which reads categories, legal values and current choices back from the field. Choosing a
 * value ends editing, and commitValue records an undo step, stores the selected item and moves
 * focus on.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.CategorizedSelection;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JTable;

@SuppressWarnings({"serial", "unchecked"})
public class TinaCategorizedSelectionEditor extends TinaEditorWithHook {

	protected JComboBox fCategory; // sub-panel - category value
	protected JComboBox fSelection; // sub-panel - field's value
	protected CategorizedSelection fField; // field being edited

	// Set while update refills the lists, because removeAllItems, addItem and setSelectedItem fire
	// action events that would otherwise re-enter the listeners.
	protected boolean fUpdating = false; // update in-progess (ignore UI events)

	@Override
	public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {

		if (iValue instanceof CategorizedSelection) {
			fField = (CategorizedSelection)iValue;
			fCategory = new JComboBox();
			fSelection = new JComboBox();
			// Caps each combo so the horizontal box cannot stretch it beyond 200 by 80 pixels.
			fCategory.setMaximumSize(new Dimension(200, 80));
			fSelection.setMaximumSize(new Dimension(200, 80));

			update();

			fCategory.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent iEvent) {
					if (!fUpdating) {
						fField.setSelectedCategory((String)fCategory.getSelectedItem());
						update();
					}
				}
			});

			fSelection.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent iEvent) {
					if (!fUpdating && (iEvent.getID() & 8) != 0) {
						stopCellEditing();
					}
				}
			});
        }
        Box lBox = Box.createHorizontalBox();
        lBox.add(fCategory);
        lBox.add(fSelection);
        return lBox;
    }

	@Override
	public boolean stopCellEditing() {
		pushValue();
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue() {
		Object lSelection = fSelection.getSelectedItem();
		return lSelection;
	}

	public void update() {
		try {
			fUpdating = true;
			//update category
			fCategory.removeAllItems();
			Vector lCategories = fField.getCategoryValues();
			// A list is enabled only when it offers a real choice: with one category, or one legal
			// value, that combo is greyed out.
			fCategory.setEnabled(lCategories.size() > 1);
			for (Iterator iter = lCategories.iterator(); iter.hasNext();) {
				fCategory.addItem(iter.next());
			}
			fCategory.setSelectedItem(fField.getSelectedCategory());

			//update selection
			fSelection.removeAllItems();
			Vector lLegals = fField.getLegalValues();
			// With no legal values the selection list stays empty and keeps its earlier enabled
			// state.
			if (lLegals != null) {
				fSelection.setEnabled(lLegals.size() > 1);
				for (Iterator iter = lLegals.iterator(); iter.hasNext();) {
					fSelection.addItem(iter.next());
				}
				fSelection.setSelectedItem(fField.getSelectedValue());
			}
		}
		finally {
			// Cleared in finally so that, even if the field throws, later UI events are not
			// ignored.
			fUpdating = false;
		}
	}

	public boolean shouldGrowToFill() {
		return true;
	}

	protected void commitValue() {
		registerUndo(fField, fField.getValue(), getCellEditorValue(), getToolName());
		fField.setValue(getCellEditorValue());
		fSelection.transferFocus();
	}

}
