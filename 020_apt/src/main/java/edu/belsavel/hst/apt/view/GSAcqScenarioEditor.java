/*
 * Edits a guide-star acquisition scenario field through an editable combo box that lists no
 * scenario ("") and the supported scenario names. update copies the edited field's value,
 * editability and tool tip into the box with fUpdating set, so the box's own action events are
 * ignored while it is being filled. A user action either stops cell editing (table) or pushes the
 * value (form). getCellEditorValue reads the box's text, and commitValue turns it into a scenario
 * definition, registers an undo step and sets it on the field, skipping names that did not change.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.hst.apt.model.GSAcqScenarioDefinition;
import edu.belsavel.hst.apt.model.GSAcqScenarioField;
import edu.belsavel.tina.table.TinaAccessibleComboBox;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Component;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Editor of a guide-star acquisition scenario: a combo box of the supported scenario names, which
 * also takes a typed name (an override). In a table the choice is committed at once; in a form
 * when the box loses focus or a name is chosen.
 */
public class GSAcqScenarioEditor extends TinaFieldEditor {

    /**
     * The field given at construction; getField still returns it after a table cell has switched
     * fEdited to another field.
     */
    private final GSAcqScenarioField fField;
    private final boolean fIsTableEditor;
    /**
     * The field currently shown and committed to; in a table each edited cell's value replaces it.
     */
    private GSAcqScenarioField fEdited;
    private final JComboBox<String> fCombo;
    /**
     * True only while update fills the box, so the action events that setSelectedItem fires do not
     * commit the value being displayed.
     */
    private boolean fUpdating = false;

    public GSAcqScenarioEditor(GSAcqScenarioField iField, boolean iIsTableEditor) {
        fField = iField;
        fEdited = iField;
        fIsTableEditor = iIsTableEditor;
        fCombo = new TinaAccessibleComboBox<>(scenarioNames());
        fCombo.setEditable(true);
        fCombo.addActionListener(iEvent -> {
            if (!fUpdating) {
                if (fIsTableEditor) {
                    stopCellEditing();
                } else {
                    pushValue();
                }
            }
        });
        update();
    }

    /**
     * "" (no scenario) and the names of the supported scenarios, each once.
     */
    private static Vector<String> scenarioNames() {
        // The LinkedHashSet keeps "" first and the definitions in order, and drops a name that two
        // definitions share.
        Set<String> lNames = new LinkedHashSet<>();
        lNames.add("");
        for (GSAcqScenarioDefinition lDefinition : GSAcqScenarioField.getSupportedScenarios()) {
            lNames.add(lDefinition.getName());
        }
        return new Vector<>(lNames);
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean iIsSelected, int iRow, int iColumn) {
        // A value of another type leaves the previously edited field in place.
        if (iValue instanceof GSAcqScenarioField) {
            fEdited = (GSAcqScenarioField) iValue;
        }
        update();
        return fCombo;
    }

    /**
     * Shows the field's scenario.
     */
    public void update() {
        fUpdating = true;
        try {
            GSAcqScenarioDefinition lValue = fEdited == null ? null : fEdited.getValue();
            // A missing definition or name shows as "", the entry for no scenario.
            fCombo.setSelectedItem(lValue == null || lValue.getName() == null ? "" : lValue.getName());
            fCombo.setEnabled(fEdited != null && fEdited.isEditable());
            fCombo.setToolTipText(fEdited == null ? null : fEdited.getHTMLFormattedToolTipText());
        } finally {
            fUpdating = false;
        }
    }

    public Component getComponent() {
        return fCombo;
    }

    @Override
    public Object getCellEditorValue() {
        // The editor's item is the text in the box, so a typed override counts even if it is not
        // in the list.
        Object lSelected = fCombo.getEditor().getItem();
        String lName = lSelected == null ? "" : lSelected.toString().trim();
        // Blank or whitespace-only text gives null, meaning no scenario.
        return lName.isEmpty() ? null : lName;
    }

    @Override
    protected void commitValue() {
        if (fEdited == null) {
            return;
        }
        String lName = (String) getCellEditorValue();
        GSAcqScenarioDefinition lOld = fEdited.getValue();
        String lOldName = lOld == null ? null : lOld.getName();
        // Unchanged names add no undo step: old "X" and typed " X " trim to equal names.
        if (lName == null ? lOldName == null : lName.equals(lOldName)) {
            return;
        }
        // No name is no scenario, not an override without a name.
        GSAcqScenarioDefinition lNew = lName == null ? new GSAcqScenarioDefinition(null, null, null, null, null, null, false)
                : GSAcqScenarioField.generateDefinition(lName);
        registerUndo(fEdited, lOld, lNew, getToolName());
        fEdited.setValue(lNew);
    }

    @Override
    public AccessibleContext getAccessibleContext(Component iEditorComponent) {
        return fCombo.getAccessibleContext();
    }

    public GSAcqScenarioField getField() {
        return fField;
    }
}
