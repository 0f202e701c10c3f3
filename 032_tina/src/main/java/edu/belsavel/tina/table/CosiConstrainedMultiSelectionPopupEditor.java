/*
 * Edits a multi-valued field whose choices are limited to a list of legal values, from inside a
 * table cell. getTableCellEditorComponent stores the field in fField and returns a compact cell: a
 * "+/-" button next to a read-only text of the current values. update runs as a Cosi constraint
 * and refreshes that text, enabling the button only when there is something to pick. Pressing the
 * button builds a modal dialog of checkboxes, one per legal value plus one per stored value that
 * matches no legal value. Each toggle rebuilds fNewValues from every selected row and pushes it,
 * and commitValue records an undo edit before writing those strings into the field.
 */
package edu.belsavel.tina.table;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.utilities.datastructures.HelperFactory;
import edu.belsavel.utilities.swing.InsetRespectingJDialog;
import edu.belsavel.utilities.view.TinaOptionPane;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CosiConstrainedMultiSelectionPopupEditor<T> extends TinaFieldEditor {
	/**
	 * Grid column count, used both by the GridLayout and by the row arithmetic in numRows.
	 */
	private static final int NUM_COLUMNS = 3;

	/**
	 * The factory ignores its field argument; the field arrives later through
	 * getTableCellEditorComponent.
	 */
	public static final HelperFactory<CosiConstrainedMultiSelectionPopupEditor, CosiConstrainedMultiSelection> FACTORY =
			new HelperFactory<CosiConstrainedMultiSelectionPopupEditor, CosiConstrainedMultiSelection>() {
				@Override
				public CosiConstrainedMultiSelectionPopupEditor makeInstance(CosiConstrainedMultiSelection iField) {
					return new CosiConstrainedMultiSelectionPopupEditor<>();
				}
			};

	/**
	 * Records an undoable edit of the field's string values, unless the values are unchanged.
	 */
	private static <V> void createUndo(CosiConstrainedMultiSelection<V> iField, List<String> iOldValue, List<String> iNewValue) {
		if (TinaUndoManager.areValuesTheSame(iOldValue, iNewValue)) {
			return;
		}
		TinaUndoManager.getInstance().addEdit(new StringsEdit<V>(iField, iOldValue, iNewValue));
	}

	/**
	 * Rows of the open dialog in display order; collectOptions rebuilds them each time the dialog
	 * opens, and commitFieldValue reads them to gather the selected strings.
	 */
	private final List<MultiSelectionRow> fRows = new ArrayList<MultiSelectionRow>();
	/**
	 * Holds the field being edited; it stays null when the table passed a null value.
	 */
	private final CosiObject<CosiConstrainedMultiSelection<T>> fField = new CosiObject<CosiConstrainedMultiSelection<T>>();
	/**
	 * Strings of the selected rows in fRows order; commitValue compares them with the field's
	 * current strings to decide on an undo edit, then applies them.
	 */
	protected List<String> fNewValues;

	private FormCellEditor fFormCellEditor = new FormCellEditor();
	/**
	 * Collects each stored string that findMatchInLegalValues rejects with BrokenLinkException; a
	 * null field yields an empty list.
	 */
	private final Calculator<List<String>> fUnparsableStringsCalculator = new Calculator<List<String>>() {
		@Override
		public List<String> calculate() {
			List<String> lUnparsableStrings = new ArrayList<String>();
			if (getField() == null) {
				return lUnparsableStrings;
			}
			for (String lVal : getField().getValueAsStrings()) {
				try {
					getField().findMatchInLegalValues(lVal);
				} catch (TinaCosiField.BrokenLinkException e) {
					lUnparsableStrings.add(lVal);
				}
			}
			return lUnparsableStrings;
		}
	};

	/**
	 * Recalculated at priority 40, the same priority as update, and read by both the cell and the
	 * dialog.
	 */
	private final CosiDerivedProperty<List<String>> fUnparsableStrings = CosiDerivedProperty.createProperty(
			"Unparsable Strings", null,
			fUnparsableStringsCalculator, 40);

	public CosiConstrainedMultiSelectionPopupEditor(){
		Cosi.completeInitialization(this, CosiConstrainedMultiSelectionPopupEditor.class);
	}

	private class FormCellEditor {
		private JButton fLaunchButton = new JButton(new AbstractAction("+/-") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The DialogBuilder constructor builds and shows the modal dialog itself, so no
				// reference is kept.
				new DialogBuilder();
			}
		});
		private JTextArea fTextArea = new JTextArea();
		private Box fFormCellBox = Box.createHorizontalBox();

		public FormCellEditor() {
			fLaunchButton.setMargin(new Insets(0, 1, 0, 1));
			fTextArea.setEditable(false);
			fTextArea.setLineWrap(true);
			fTextArea.setWrapStyleWord(true);
			fFormCellBox.add(fLaunchButton);
			fFormCellBox.add(Box.createRigidArea(new Dimension(2, 0)));
			fFormCellBox.add(fTextArea);
			fFormCellBox.add(Box.createHorizontalGlue());

			// this field may be null, so check for that condition best we can
			updateFormCellEditor();
		}

		protected void updateFormCellEditor() {
			if (getField() == null) {
				return;
			}
			fTextArea.setText(getStringViewForUnopenedEditor());
			List<T> lLegalOptions = getField().getLegalValues();

			// The button stays enabled when only unmatched strings exist, so those can still be
			// unchecked even when there are no legal values.
			boolean lAnythingToSelect = !lLegalOptions.isEmpty()
					|| !fUnparsableStrings.get().isEmpty();
			fLaunchButton.setEnabled(lAnythingToSelect);

			AccessibleContext lContext = fLaunchButton.getAccessibleContext();
			lContext.setAccessibleName("Edit " + getField().getName());
		}
	}

	private class DialogBuilder {
		private Window fMainTinaWindow = JOptionPane.getFrameForComponent(TinaOptionPane.getParentComponent());
		private final JDialog fDialog;

		private ActionListener fCloseDialogAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (fDialog != null) {
					fDialog.dispose();
				}
			}
		};

		public DialogBuilder() {
			// APPLICATION_MODAL means the setVisible(true) call at the end of this constructor
			// blocks until the dialog is hidden or disposed.
			fDialog = new InsetRespectingJDialog(fMainTinaWindow, Dialog.ModalityType.APPLICATION_MODAL);
			fDialog.setLayout(new BoxLayout(fDialog.getContentPane(), BoxLayout.PAGE_AXIS));
			fDialog.setLocationRelativeTo(fMainTinaWindow);
			fDialog.getRootPane().setFocusable(false);
			fDialog.setTitle(getDialogTitle());

			JPanel lListItemsBox = new JPanel();
			JScrollPane lScrollPane = new JScrollPane(lListItemsBox);
			lScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			fDialog.add(lScrollPane);

			// Create the OK button.
			JButton lOkButton = new JButton(new AbstractAction("OK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Hiding the dialog ends the modal wait; each checkbox change was already
					// pushed, so OK has nothing more to commit.
					fDialog.setVisible(false);
				}
			});
			lOkButton.setAlignmentX(Component.CENTER_ALIGNMENT);
			fDialog.add(lOkButton);
			// The button is added to the dialog first; before that, getRootPane would return null.
			lOkButton.getRootPane().setDefaultButton(lOkButton);

			setupKeyEvents();

			// Rows must be collected before layout, because layoutItems reads fRows.
			collectOptions();
			layoutItems(lListItemsBox);

			fDialog.pack();
			fDialog.setVisible(true);
		}

		private void layoutItems(JPanel lListItemsBox) {
			lListItemsBox.setLayout(new GridLayout(0, NUM_COLUMNS));
			boolean vertical = true;  // vertical columns layout
			int nitems = fRows.size();
			int nrows = numRows(nitems);

			for (int row = 0; row < nrows; row++) {
				for (int col = 0; col < NUM_COLUMNS; col++) {
					// Column-major order: with 7 items numRows gives 3, so the first grid row
					// holds items 0, 3 and 6, the second 1, 4 and a blank, and the third 2, 5 and
					// a blank.
					int index = col*nrows + row;
					if (index < nitems) {
						lListItemsBox.add(fRows.get(index).getComponent());
					} else {
						// Blank labels pad the grid so that GridLayout keeps every item in its
						// computed column.
						lListItemsBox.add(emptycell());
					}
				}
			}
		}

		private Component emptycell() {
			return new JLabel("");
		}

		protected int numRows(int nitems) {
			// Integer ceiling of nitems / NUM_COLUMNS: 7 items gives (7 + 2) / 3 = 3, 6 items
			// gives 2, and 0 items gives 0, which leaves the grid empty.
			int nrows = (int)Math.floor((nitems + NUM_COLUMNS - 1)/NUM_COLUMNS);
			return nrows;
		}

		private void collectOptions() {
			fRows.clear();
			List<T> lLegalOptions = getField().getLegalValues();
			Set<T> lSelection = getField().get();

			// Unmatched strings get rows only when the field has a selection. They are labelled
			// illegal and start checked, so unchecking one drops it from fNewValues.
			if (lSelection != null) {
				// check for unparsable strings - always show these as selected
				for (String lUnparsable : fUnparsableStrings.get()) {
					MultiSelectionRow lUnparsableRow = new MultiSelectionRow(lUnparsable, true, false);
					fRows.add(lUnparsableRow);
				}
			}
			for (T lLegalOption : lLegalOptions) {
				String lStringVal = getField().singleValueToString(lLegalOption);
				boolean lIsSelected = lSelection != null && lSelection.contains(lLegalOption);
				boolean lIsLegalValue = true;
				MultiSelectionRow lRow = new MultiSelectionRow(lStringVal, lIsSelected, lIsLegalValue);
				fRows.add(lRow);
			}
			// When the field does not keep its own order, rows are sorted case-insensitively by
			// label, which mixes unmatched strings among the legal ones;
			// MultiSelectionRow.compareTo, by contrast, is case-sensitive.
			if (!getField().isSorted()) {
				Collections.sort(fRows, (lFirst, lSecond) ->
						String.CASE_INSENSITIVE_ORDER.compare(lFirst.toString(), lSecond.toString()));
			}
			for (MultiSelectionRow lRow : fRows) {
				lRow.fCheck.setEnabled(getField().isEditable());
			}
		}

		private void setupKeyEvents() {
			// Escape button close it (two ways)
			KeyStroke lEscKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// Escape and the platform menu shortcut plus W both dispose the dialog, and each is
			// registered under both focus conditions on the root pane, which was made
			// non-focusable.
			fDialog.getRootPane().registerKeyboardAction(fCloseDialogAction, lEscKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
			fDialog.getRootPane().registerKeyboardAction(fCloseDialogAction, lEscKey, JComponent.WHEN_FOCUSED);
			// Command-W closes the dialog as well
			int lPlatformSpecificModifier = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
			KeyStroke lCmdWKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, lPlatformSpecificModifier);
			fDialog.getRootPane().registerKeyboardAction(fCloseDialogAction, lCmdWKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
			fDialog.getRootPane().registerKeyboardAction(fCloseDialogAction, lCmdWKey, JComponent.WHEN_FOCUSED);
		}

		private String getDialogTitle() {
			return getField().getName();
		}

	}

	protected final CosiConstrainedMultiSelection<T> getField() {
		return fField.get();
	}

	@Override
	public Component getTableCellEditorComponent(
			JTable table, Object iValue, boolean isSelected, int row, int column) {
		// A null value is accepted and leaves the editor with no field; a value of any other type
		// is rejected.
		if (iValue != null && !(iValue instanceof CosiConstrainedMultiSelection)) {
			throw new IllegalArgumentException("CosiConstrainedMultiSelectionEditor can only edit CosiConstrainedMultiSelections.");
		}

		@SuppressWarnings("unchecked")
		CosiConstrainedMultiSelection<T> lCast = (CosiConstrainedMultiSelection<T>)iValue;

		fField.set(lCast);

		return fFormCellEditor.fFormCellBox;
	}

	@Override
	public Set<T> getCellEditorValue() {
		return (getField() == null) ? null : getField().get();
	}

	@Override
	protected void commitValue() {
		// The old strings are read from the field before setValueFromStrings overwrites them;
		// identical lists produce no undo edit.
		createUndo(getField(), getField().getValueAsStrings(), fNewValues);
		getField().setValueFromStrings(fNewValues);
	}

	@Override
	@CosiConstraint(priority=40)
	public void update() {
		fFormCellEditor.updateFormCellEditor();
	}

	@Override
	public boolean shouldGrowToFill() {
		return false;
	}

	protected String getStringViewForUnopenedEditor() {
		return Joiner.on(", ").join(getField().getValueAsStrings());
	}

	private class MultiSelectionRow implements Comparable<MultiSelectionRow> {
		private final String fStringVal;
		private boolean fIsSelected;
		private final JCheckBox fCheck;

		public MultiSelectionRow(String iStringVal, boolean iIsSelected, final boolean iIsLegalValue) {
			fStringVal = iStringVal;
			fIsSelected = iIsSelected;
			// A value that matches no legal value gets a suffix in its label, and squiggles are
			// drawn over it after normal painting.
			fCheck = new JCheckBox(fStringVal + (iIsLegalValue? "" : " (Illegal Selection)"), iIsSelected) {
				@Override
				public void paint(Graphics g) {
					super.paint(g); 
					if (!iIsLegalValue) {
						// mark illegal selections with squiggles
						DefaultTinaCosiFieldEditor.drawSquigles(getComponentGraphics(g),
								getBounds().x + 26,
								getBounds().width + getBounds().x - 5, getBounds().height - 2);
					}
				}
			};
			fCheck.setFocusable(false);
			fCheck.setEnabled(getField().isEditable());
			fCheck.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent iEvent) {
					setSelected(fCheck.isSelected());
				}
			});
		}

		public Component getComponent() {
			return fCheck;
		}

		public void setSelected(boolean iIsSelected) {
			// Only a real change commits, so an event that repeats the current state pushes
			// nothing.
			if (iIsSelected != fIsSelected) {
				fIsSelected = iIsSelected;
				commitFieldValue();
			}
		}

		@Override
		public String toString() {
			return fStringVal;
		}

		private void commitFieldValue() {
			// Each toggle builds a fresh list holding every selected row, not just the one that
			// changed.
			fNewValues = new ArrayList<String>();
			for (MultiSelectionRow lRow : fRows) {
				if (lRow.fIsSelected) {
					fNewValues.add(lRow.fStringVal);
				}
			}
			pushValue();
		}

		@Override
		public int compareTo(MultiSelectionRow o) {
			return fStringVal.compareTo(o.fStringVal);
		}
	}

	private static class StringsEdit<T> extends AbstractTinaFieldUndoableEdit {

		private final CosiConstrainedMultiSelection<T>  fField;
		private final List<String> fOldObject;
		private final List<String> fNewObject;

		public StringsEdit(CosiConstrainedMultiSelection<T> iField, List<String> iOldObject, List<String> iNewObject) {
			// The edit is tied to the document of the field's container, or to none when the field
			// has no container.
			super(iField.getContainer() != null ? iField.getContainer().getTinaDocument() : null);
			Preconditions.checkNotNull(iField, "Field must exist.");
			fField = iField;
			fOldObject = iOldObject;
			fNewObject = iNewObject;
		}

		@Override
		public void undo() throws CannotUndoException {	
			// Undo and redo highlight the field and restore the whole string list, using the same
			// string parsing as commitValue.
			highlightField(fField);
			fField.setValueFromStrings(fOldObject);
		}

		@Override
		public void redo() throws CannotRedoException {
			highlightField(fField);
			fField.setValueFromStrings(fNewObject);
		}

		@Override
		public String getPresentationName() {
			return "Edit";
		}

		@Override
		public String toString() {
			return fField.getName() + " " + fNewObject;
		}
	}
}
