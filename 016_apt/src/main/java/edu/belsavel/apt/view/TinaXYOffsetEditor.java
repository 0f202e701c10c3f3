/*
 * Field editor that shows an XYOffset field through an XYOffsetPanel, built anew for each editor
 * request and loaded by update(). Edits are committed when the panel fires an XYOffset property
 * change. When no table is given, they are also committed when one of its text fields loses focus
 * permanently. Gaining and losing focus also switches that field between a thick black border and
 * a lowered bevel.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.TinaXYOffsetField;
import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class TinaXYOffsetEditor extends TinaFieldEditor {

    protected XYOffsetPanel fXYOffsetPanel;
    protected TinaXYOffsetField fTinaXYOffsetField;
    protected BevelBorder DEFAULTBORDER = new BevelBorder(BevelBorder.LOWERED);
    protected Border SELECTEDBORDER = BorderFactory.createLineBorder(Color.black, 2);

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {

        // For a value of any other type, nothing is rebuilt and the previous panel is returned, or
        // null on first use.
        if (iValue instanceof TinaXYOffsetField) {
            fXYOffsetPanel = new XYOffsetPanel();
            fTinaXYOffsetField = (TinaXYOffsetField) iValue;

            // Loads the field's offset and editable state into the new panel before any listener
            // is attached.
            update();

            fXYOffsetPanel.addPropertyChangeListener("XYOffset", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent e) {
                    stopFieldEditing();
                }
            });

            // only add focus listeners if the table is null.
            if (iTable == null) {

                // we select automatically when the field gets focus
                for (int i = 0; i < fXYOffsetPanel.getComponents().length; i++) {
                    final Component lComponent = fXYOffsetPanel.getComponent(i);
                    if (lComponent instanceof JTextField) {
                        lComponent.addFocusListener(new FocusAdapter() {

                            @Override
                            public void focusLost(FocusEvent iEvent) {
                                // Temporary focus changes are ignored, and a non-editable field
                                // never starts or stops editing through focus.
                                if (!iEvent.isTemporary() && (fTinaXYOffsetField.isEditable())) {
                                    ((JTextField) lComponent).setBorder(DEFAULTBORDER);
                                    stopFieldEditing();
                                }
                            }

                            @Override
                            public void focusGained(FocusEvent iEvent) {
                                if (!iEvent.isTemporary() && (fTinaXYOffsetField.isEditable())) {
                                    ((JTextField) lComponent).setBorder(SELECTEDBORDER);
                                    startFieldEditing();
                                }
                            }

                        });
                    }
                }
            }
        }
        return fXYOffsetPanel;
    }

    @Override
    public void stopFieldEditing() {
        // The panel first turns its pending text into an offset, so the value pushed next reflects
        // the latest typing.
        fXYOffsetPanel.commitNewOffset();
        stopCellEditing();
        super.stopFieldEditing();
    }

    @Override
    public boolean stopCellEditing() {
        // Always returns true after pushValue, so a stop is never refused.
        pushValue();
        return true;
    }

    @Override
    public XYOffset getCellEditorValue() {
        final XYOffset xyOffset = fXYOffsetPanel.getXYOffset();
        // When the X and Y text are both null, null is returned instead of an empty offset.
        if (xyOffset != null && xyOffset.getXAsString() == null && xyOffset.getYAsString() == null) {
            return null;
        }

        return xyOffset;
    }

    @Override
    public void update() {
        fXYOffsetPanel.setXYOffset((XYOffset) fTinaXYOffsetField.getValue());
        fXYOffsetPanel.setEnabled(fTinaXYOffsetField.isEditable());
    }

    @Override
    protected void commitValue() {
        // The previous value is captured for undo before the field is overwritten with the panel's
        // value.
        registerUndo(fTinaXYOffsetField, (XYOffset) fTinaXYOffsetField.getValue(), getCellEditorValue(), getToolName());
        fTinaXYOffsetField.setValue(getCellEditorValue());
    }

}
