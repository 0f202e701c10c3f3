package edu.belsavel.tina.table;

import com.toedter.calendar.JCalendar;

import edu.belsavel.tina.model.fields.TinaCosiDate;

import java.awt.Component;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Text editor for dates, with a button that opens a calendar. A date picked in the calendar is
 * written into the text in the field's preferred format and {@link #onDateSet()} is called.
 */
@SuppressWarnings("serial")
public class TinaCosiDateEditor extends DefaultTinaCosiFieldEditor<Date> {

    private final JCalendar fCalendar = new JCalendar();
    private final JPopupMenu fCalendarPopup = new JPopupMenu();
    private final JButton fCalendarButton = new JButton("...");
    private final Box fBox = Box.createHorizontalBox();

    public TinaCosiDateEditor() {
        fCalendarPopup.add(fCalendar);
        fCalendarButton.setToolTipText("Choose a date from a calendar");
        fCalendarButton.addActionListener(e -> {
            if (fField.get() != null && fField.get().get() != null) {
                fCalendar.setDate(fField.get().get());
            }
            fCalendarPopup.show(fCalendarButton, 0, fCalendarButton.getHeight());
        });
        fCalendar.getDayChooser().addPropertyChangeListener("day", e -> {
            fCalendarPopup.setVisible(false);
            TinaCosiDate lField = (TinaCosiDate) fField.get();
            setTextFieldText(lField.getPreferredFormatter().format(fCalendar.getDate()).toUpperCase());
            onDateSet();
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable iTable, Object iValue, boolean isSelected, int iRow, int iColumn) {
        Component lTextComponent = super.getTableCellEditorComponent(iTable, iValue, isSelected, iRow, iColumn);
        fBox.removeAll();
        fBox.add(lTextComponent);
        fBox.add(fCalendarButton);
        return fBox;
    }

    @Override
    public void update() {
        super.update();
        // The superclass constructor runs this before the button exists.
        if (fCalendarButton != null) {
            fCalendarButton.setEnabled(fField.get() != null && fTextField.isEditable());
        }
    }

    /**
     * Called when a date has been picked in the calendar: commits it.
     */
    public void onDateSet() {
        startFieldEditing();
        stopFieldEditing();
    }

    /**
     * Moves the keyboard focus on from the editor.
     */
    public void transferFocus() {
        fTextField.transferFocus();
    }
}
