/*
 * Edits a single-valued field constrained to a legal list through a combo box, building on
 * CosiFieldEditorFromSelection. Constructors take either a broken-link prefix with a default
 * representation, given as a String wrapped in a constant calculator or as a Calculator, or a
 * renderer. The overloads without an undo flag pass true. The two factories differ only in whether
 * the none entry is always shown, and both use the same broken-link prefix. Legal entries come
 * from the field, and an illegal current selection is moved to the top of the combo list.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.utilities.datastructures.HelperFactory;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

public class CosiConstrainedSelectionEditor<T> extends CosiFieldEditorFromSelection<T> {

	/**
	 * Passes false for iAlwaysShowNoneSelected; the factory below passes true, and both use the
	 * same prefix.
	 */
	public static final HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> FACTORY_SOMETIMES_HAS_NONE_SELECTED = makeFactory(false, "BROKEN LINK TO: ");

	public static final HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> FACTORY_ALWAYS_HAS_NONE_SELECTED = makeFactory(true, "BROKEN LINK TO: ");

	/**
	 * Constant "DEFAULT" representation for constructors that are not given one; the raw cast
	 * adapts the untyped ConstantCalculator.
	 */
	public static final Calculator<String> DEFAULT_CALCULATOR = (Calculator) new Calculator.ConstantCalculator("DEFAULT");

	public static HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> makeFactory(boolean iAlwaysShowNoneSelected, String iBrokenLinkPrefix) {
		return new ConstrainedSelectionFactory(iAlwaysShowNoneSelected, iBrokenLinkPrefix);
	}


	public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString) {
		this(iField, iAlwaysShowNoneSelected, iBrokenLinkString, DEFAULT_CALCULATOR, true);
		Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
	}

	public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString, boolean iGenerateUndo) {
		this(iField, iAlwaysShowNoneSelected, iBrokenLinkString, DEFAULT_CALCULATOR, iGenerateUndo);
		Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
	}

	/**
	 * A String representation is wrapped in a ConstantCalculator, so every such path ends in the
	 * Calculator constructor below.
	 */
	public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString, String iDefaultRepresentation, boolean iGenerateUndo) {
		this(iField, iAlwaysShowNoneSelected, iBrokenLinkString, (Calculator) new Calculator.ConstantCalculator(iDefaultRepresentation), iGenerateUndo);
		Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
	}

	public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString, String iDefaultRepresentation) {
		this(iField, iAlwaysShowNoneSelected, iBrokenLinkString, (Calculator) new Calculator.ConstantCalculator(iDefaultRepresentation), true);
		Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
	}

	public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString, Calculator<String> iDefaultRepresentation, boolean iGenerateUndo) {
		super(iField, iBrokenLinkString, iDefaultRepresentation, iGenerateUndo);
		fAlwaysShowNoneSelected.set(iAlwaysShowNoneSelected);
		Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
	}

	public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString, Calculator<String> iDefaultRepresentation) {
		super(iField, iBrokenLinkString, iDefaultRepresentation, true);
		fAlwaysShowNoneSelected.set(iAlwaysShowNoneSelected);
		Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
	}

	/**
	 * These renderer constructors leave fAlwaysShowNoneSelected at whatever value the base class
	 * gives it; only the last one sets it.
	 */
	public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, ListEntryRenderer<T> iRenderer, boolean iGenerateUndo) {
		super(iField, iRenderer, iGenerateUndo);
		Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
	}

	public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, ListEntryRenderer<T> iRenderer) {
		super(iField, iRenderer, true);
		Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
	}

	public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, ListEntryRenderer<T> iRenderer) {
		super(iField, iRenderer, true);
		fAlwaysShowNoneSelected.set(iAlwaysShowNoneSelected);
		Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
	}

	@Override
	protected CosiConstrainedSelection<T> getField() {
		return (CosiConstrainedSelection<T>)super.getField();
	}

	@Override
	protected List<T> getLegalSelections() {
		return getField().getLegalValues();
	}

	@Override
	protected void reorderComboBoxListing(ListEntry bestGuessSelection, List<ListEntry> iListEntries) {
		// if this combo box has an illegal selection, move it to the top of the list (but not if it is the null selection)
		if (bestGuessSelection != null && getField().isIllegalSelection()) {
			iListEntries.remove(bestGuessSelection);
			iListEntries.add(0, bestGuessSelection);
		}
	}

	public CosiConstrainedSelectionEditor<T> setNumberOfRows(int iNumberOfRows ) {
		// Sets how many entries the open combo list shows before it scrolls, and returns this so
		// calls can be chained.
		fComboBox.setMaximumRowCount(iNumberOfRows);
		return this;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Unlike the multi-selection editor, a value of another type is not rejected but passed on
		// as null.
		CosiConstrainedSelection superValue = (value instanceof CosiConstrainedSelection) ? (CosiConstrainedSelection)value : null;
		return super.getTableCellEditorComponent(table, superValue, isSelected, row, column);
	}

	private static class ConstrainedSelectionFactory implements HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> {
		private final boolean fAlwaysShowNoneSelected;
		private final String fBrokenLinkPrefix;

		ConstrainedSelectionFactory(boolean iAlwaysShowNoneSelected, String iBrokenLinkPrefix) {
			fAlwaysShowNoneSelected = iAlwaysShowNoneSelected;
			fBrokenLinkPrefix = iBrokenLinkPrefix;
		}

		@Override
		public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection helpMe) {
			// Each editor gets the factory's stored flag and prefix; the three-argument
			// constructor then supplies DEFAULT_CALCULATOR and turns undo on.
			return new CosiConstrainedSelectionEditor(helpMe, fAlwaysShowNoneSelected, fBrokenLinkPrefix);
		}
	}

}
