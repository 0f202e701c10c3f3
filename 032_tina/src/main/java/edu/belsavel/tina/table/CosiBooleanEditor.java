/*
 * Edits a CosiBooleanField in a table cell, using either a single check box or a pair of
 * true/false radio buttons, chosen by whether the field is required. update copies the field's
 * required flag, editability, tooltip and value into the widgets. Any click on those widgets calls
 * stopCellEditing, which pushes the value through the inherited pushValue and ends editing, so
 * each click takes effect at once. getCellEditorValue reads whichever widget set is active, so in
 * required mode it can return null.
 */
package edu.belsavel.tina.table;

import edu.belsavel.tina.model.fields.CosiBooleanField;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.accessibility.AccessibleContext;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

/**
 * Table editor for Cosi Booleans
 *
 */
public class CosiBooleanEditor extends TinaFieldEditor implements ActionListener {
    /**
     * Field being edited; it is replaced only when getTableCellEditorComponent receives null or a
     * CosiBooleanField. update and stopCellEditing return or skip their work while it is null.
     */
    protected CosiBooleanField fCosiBooleanField;

    /**
     * Copied from the field's isRequired in each update. True selects the radio-button pair for
     * display and for reading the value; false selects the check box.
     */
    private boolean fIsRequiredEditingMode = false;

    private final JCheckBox fCheckBox = new JCheckBox();
    private final JRadioButton fTrueButton = new JRadioButton();
    private final JRadioButton fFalseButton = new JRadioButton();
    /**
     * The group keeps the two radio buttons mutually exclusive and lets update clear both when the
     * field holds no value.
     */
    private final ButtonGroup fButtons = new ButtonGroup();

    private final JPanel fButtonPanel = new JPanel(new GridLayout(1, 0));
    /**
     * A zero-gap panel that holds both widget sets; update hides the one not in use, so the same
     * component is returned in either mode.
     */
    private final JPanel fCombinedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    public CosiBooleanEditor() {
        fButtons.add(fTrueButton);
        fButtons.add(fFalseButton);
        fTrueButton.addActionListener(this);
        fFalseButton.addActionListener(this);

        fButtonPanel.add(fTrueButton);
        fButtonPanel.add(fFalseButton);

        fCheckBox.addActionListener(this);
        fCombinedPanel.add(fCheckBox);
        fCombinedPanel.add(fButtonPanel);
    }
    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        // A value of another type leaves the previous field and widget state in place, and only
        // the panel is returned. A null value is stored, and update then returns at once.
        if (iValue == null || iValue instanceof CosiBooleanField) {
            fCosiBooleanField = (CosiBooleanField) iValue;
            update();
        }
        return fCombinedPanel;
    }

    @Override
    public boolean stopCellEditing() {
        if (fCosiBooleanField != null) {
            pushValue();
        }

        // Move the focus on before editing stops.
    	fFalseButton.transferFocus();
        return super.stopCellEditing();
    }

    @Override
    public Boolean getCellEditorValue() {
        if (fIsRequiredEditingMode) {
            return getRequiredEditorValue();
        }
        else {
            return fCheckBox.isSelected();
        }
    }

    private Boolean getRequiredEditorValue() {
        // Tri-state result: the true button gives TRUE and the false button gives FALSE. With
        // neither selected, which happens after clearSelection for a null field value, the result
        // is null.
        return fTrueButton.isSelected() ? Boolean.TRUE : fFalseButton.isSelected() ? Boolean.FALSE : null;
    }

    @Override
    public void update() {
        if (fCosiBooleanField == null) { return; }

        // In required mode both radio buttons can be cleared, so a missing value stays visible.
        // The check box has only two states and shows a missing value as unchecked.
        fIsRequiredEditingMode = fCosiBooleanField.isRequired();

        if (fIsRequiredEditingMode) {
            fButtonPanel.setEnabled(fCosiBooleanField.isEditable());
            fButtonPanel.setToolTipText(fCosiBooleanField.getHTMLFormattedToolTipText());
            fTrueButton.setText(fCosiBooleanField.getTrueWord());
            fTrueButton.setEnabled(fCosiBooleanField.isEditable());
            fFalseButton.setText(fCosiBooleanField.getFalseWord());
            fFalseButton.setEnabled(fCosiBooleanField.isEditable());

            fCheckBox.setVisible(false);
            fButtonPanel.setVisible(true);
        }
        else {
            fCheckBox.setEnabled(fCosiBooleanField.isEditable());
            fCheckBox.setToolTipText(fCosiBooleanField.getHTMLFormattedToolTipText());

            fCheckBox.setVisible(true);
            fButtonPanel.setVisible(false);
        }

        // Both widget sets are set here whatever the mode, so either one shows the current value
        // if the mode changes on a later update.
        if (fCosiBooleanField != null && fCosiBooleanField.get() != null) {
            if (fCosiBooleanField.get()) {
                fTrueButton.setSelected(true);
                fCheckBox.setSelected(true);
            }
            else {
                fFalseButton.setSelected(true);
                fCheckBox.setSelected(false);
            }
        }
        else {
            fButtons.clearSelection();
            fCheckBox.setSelected(false);
        }
    }

    @Override
    public boolean shouldGrowToFill() {
        return false;
    }

    /**
     * Respond to the button changing states by stopping editing.
     */
    public void actionPerformed(ActionEvent e) {
        stopCellEditing();
    }

    @Override
    protected void commitValue() {
        // The old value is read from the field before set runs, so the undo entry holds the value
        // before and after the change.
        registerUndo(fCosiBooleanField, (Boolean) fCosiBooleanField.get(), getCellEditorValue(), getToolName());
        fCosiBooleanField.set(getCellEditorValue());
    }

    /**
     * Table editors, which come and go frequently, distort the accessible focus policy if not explicitly cut out
     * of the equation.
     */
    @Override
    public AccessibleContext getAccessibleContext(Component iEditorComponent) {
        return fCheckBox.getAccessibleContext();
    }
}
