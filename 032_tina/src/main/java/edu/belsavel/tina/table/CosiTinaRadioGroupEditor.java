/*
 * Shows a table cell as a row of radio buttons, one per value that a Calculator supplies. update,
 * marked as a CoSI constraint with priority 40, reads the field held in fField and rebuilds the
 * panel, the button-to-value map and a new ButtonGroup, selecting the button whose value equals
 * the field's value. If none matches, it adds a red, preselected button labelled with the field's
 * string form. Clicking a button records it as selected, writes its mapped value into the field
 * and stops editing. commitValue registers an undo entry and sets the field to the selected
 * button's value. The three constructors differ only in how the Calculator supplies the list.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.accessibility.AccessibleContext;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Displays a group of radio buttons, one per legal value.
 * <p>
 * If the field's current value matches none of the legal values, an extra button
 * showing the field's value is added and marked as an invalid selection.
 * </p>
 */
public class CosiTinaRadioGroupEditor<T> extends TinaFieldEditor implements ActionListener {
    
    /**
     * Null when the cell value is not a CosiTinaField; update and actionPerformed then do nothing.
     */
    protected CosiObject<CosiTinaField<T>> fField = new CosiObject();

    private JPanel fButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    /**
     * Each button's value; the extra invalid-selection button maps to the field's value, which may
     * be null.
     */
    private final Map<JRadioButton, T> fButtonToValueMap = new HashMap<JRadioButton, T>();
    //The radio button that's currently selected, or null if none.
    private JRadioButton fCurrentlySelectedButton = null;
    private final String fNullString = "None Selected";
    private final Calculator<List<T>> fLegalValueCalc;
    private final String fInvalidSelectionTooltip = "Invalid selection.  Please choose another.";

    public CosiTinaRadioGroupEditor(final Calculator<List<T>> iLegalValueCalc) {
        fLegalValueCalc = iLegalValueCalc;
        // Called last, after the legal-value calculator is stored.
        Cosi.completeInitialization(this, CosiTinaRadioGroupEditor.class);
    }

    public CosiTinaRadioGroupEditor(final T...iLegalValues) {
        this(new Calculator<List<T>>() {
            @Override
            public List<T> calculate() {
                // Arrays.asList returns a view of the varargs array, so later changes to that
                // array show up on the next update.
                return Arrays.asList(iLegalValues);
            }
        });
    }

    public CosiTinaRadioGroupEditor(final List<T> iLegalValues) {
        this(new Calculator<List<T>>() {
            @Override
            public List<T> calculate() {
                // Returns the same list object each time, so changes made to it by the caller show
                // up on the next update.
                return iLegalValues;
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        if (iValue instanceof CosiTinaField) {
            fField.set((CosiTinaField<T>) iValue);
        } else {
            fField.set(null);
        }
        // The same panel serves every cell; its buttons come from update, not from this call.
        return fButtonPanel;
    }

    @Override
    public boolean stopCellEditing() {
        pushValue();
        return super.stopCellEditing();
    }

    public T getCellEditorValue() {
        // Returns null when no button is selected, because the map is looked up with a null key.
        T candidate = fButtonToValueMap.get(fCurrentlySelectedButton);
        return candidate;
    }

    @CosiConstraint(priority=40)
    @Override
    public void update() {
        if (fField.get() == null) {
            return;
        }
        // Resetting the map, selection and panel first keeps buttons from a previous field out of
        // the new group.
        fButtonToValueMap.clear();
        fCurrentlySelectedButton = null;
        // A new group per rebuild keeps old, removed buttons out of the mutual exclusion.
        final ButtonGroup lButtons = new ButtonGroup();
        fButtonPanel.removeAll();
        fButtonPanel.setEnabled(fField.get().isEditable());
        fButtonPanel.setToolTipText(fField.get().getHTMLFormattedToolTipText());

        // Each legal value must be non-null, since toString gives its label; for legal values A
        // and B and field value B, two buttons are added and B is selected.
        for (T lNextLegalValue : getLegalValues()) {
            addButtonHelper(lButtons, lNextLegalValue, lNextLegalValue.toString());
        }

        T lVal = fField.get().get();

        final String lStringVal = fField.get().getValueAsString();
        assert lStringVal != null;

        //No legal value matched the field's value: add a button showing the field's
        //value as a string and mark it as an invalid selection.
        if (fCurrentlySelectedButton == null) {
            assert lVal == null;
            final JRadioButton lNewButton = addButtonHelper(lButtons, lVal, lStringVal);
            lNewButton.setForeground(Color.red);
            lNewButton.setSelected(true);
            lNewButton.setToolTipText(fInvalidSelectionTooltip);
            fCurrentlySelectedButton = lNewButton;
        }
    }

    /**
     * Adds a new button to the button group, selecting it if its value equals the field's value.
     */
    private JRadioButton addButtonHelper(final ButtonGroup iButtonGroup, final T iNewButtonData, final String iNewButtonDataString) {
        final JRadioButton lNewRadioButton = new JRadioButton(iNewButtonDataString);
        fButtonToValueMap.put(lNewRadioButton, iNewButtonData);
        fButtonPanel.add(lNewRadioButton);

        T lUnderlyingDataValue = fField.get().get();
        // Matching uses equals on the button's value, so a null value never matches, even when the
        // field is also null.
        final boolean lButtonMatchesData = iNewButtonData != null && iNewButtonData.equals(lUnderlyingDataValue);
        lNewRadioButton.setSelected(lButtonMatchesData);
        if (lButtonMatchesData) {
            fCurrentlySelectedButton = lNewRadioButton;
        }
        iButtonGroup.add(lNewRadioButton);
        // The editor handles clicks on every button through actionPerformed.
        lNewRadioButton.addActionListener(this);
        return lNewRadioButton;
    }

    protected String convertPossibleValueToString(final T iToConvert) {
        // Null is shown as "None Selected"; any other value uses its toString.
        return iToConvert == null ? fNullString : iToConvert.toString();
    }

    public List<T> getLegalValues() {
        final List<T> lValues = fLegalValueCalc.calculate();
        return lValues;
    }

    @Override
    public boolean shouldGrowToFill() {
        return false;
    }

    public void actionPerformed(ActionEvent e) {
        if (fField.get() != null) {
            // The clicked button becomes the selection, and its mapped value is written to the
            // field before editing stops.
            fCurrentlySelectedButton = (JRadioButton) e.getSource();
            fField.get().setValue((getCellEditorValue()));
            stopCellEditing();
        }
    }
    
    @Override
    protected void commitValue() {
        // Undo goes from the field's value at the time of the call to the selected button's value.
        registerUndo(fField.get(), fField.get().get(), getCellEditorValue(), getToolName());
        fField.get().set(getCellEditorValue());
    }    

    @Override
	public AccessibleContext getAccessibleContext(Component iEditorComponent) {
		// The panel's context is returned whatever component is passed in.
		return fButtonPanel.getAccessibleContext();
	}
}
