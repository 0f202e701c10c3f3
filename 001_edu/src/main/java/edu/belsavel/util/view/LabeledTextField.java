package edu.belsavel.util.view;

import edu.belsavel.utilities.propertychange.PropertyChangeSupporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This class wraps JTextField with a JLabel, and raises a PropertyChange event
 * when the field is committed.  The value is always a String.
 */
public class LabeledTextField extends JTextField implements ActionListener, FocusListener, PropertyChangeSupporter {

    /**
     * PropertyChange property key for any change event
     * of the value; value is encoded as a String.
     * <br>LabeledText_Value = "LTValue";
     */
    public static String LT_VALUE = "LTValue";

    /**
     * The label is not added to any container here; callers place it themselves through getLabel.
     */
    protected JLabel fLabel = null;
    protected String fLTValue = "";

    /**
     * Wrap JTextField with JLabel.
     *
     * @param iLabel  should end in a colon
     * @param iColumns
     * @param iValueListener an observer to value changes, can be null
     */
    public LabeledTextField(String iLabel, int iColumns, PropertyChangeListener iValueListener) {
        // setupPanel runs before the listener is added. Its setValue("") matches the initial
        // fLTValue, so no event is fired and no text is set.
        setupPanel(iLabel, iColumns);
        addPropertyChangeListener(LT_VALUE, iValueListener);
    }


    public void setupPanel(String iLabel, int iColumns) {
        fLabel = new JLabel(iLabel);
        setValue(fLTValue);
        setColumns(iColumns);

        addActionListener(this);
        addFocusListener(this);
    }


    /**
     * Returns the current text of the field.
     */
    public String getValue() {
        String lValue = getText();
        return lValue;
    }

    /**
     * Set value and text.
     * Raise PropertyChange event with old and new value.
     *
     * @param iValue
     */
    public void setValue(String iValue) {
        // iValue must be non-null. When it equals the last committed value, neither the text nor
        // an event changes. For example, with "a" committed and "b" typed but not yet committed,
        // setValue("a") leaves "b" showing.
        String lOldValue = fLTValue;
        if (!(iValue.equals(lOldValue))) {
            fLTValue = iValue;
            setText(iValue);
            firePropertyChange(LT_VALUE, lOldValue, fLTValue);
        }
    }

    public JLabel getLabel() {
        return fLabel;
    }


    /**
     * Enter commits the text. The action command of a JTextField with no command set is its
     * current text, and an event fires only when that text differs from the last committed value.
     */
    public void actionPerformed(ActionEvent e) {
        String lOldValue = fLTValue;
        String lNewValue = e.getActionCommand();
        if (!(lNewValue.equals(lOldValue))) {
            fLTValue = lNewValue;
            firePropertyChange(LT_VALUE, lOldValue, fLTValue);
        }
    }

    /**
     * Gives the label the same tooltip. fLabel is null until setupPanel has run.
     */
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        fLabel.setToolTipText(text);
    }

    public void focusGained(FocusEvent e) {
    }

    /**
     * A temporary focus loss, such as to a popup or another window, does not commit. Only a
     * permanent loss compares the text and fires.
     */
    public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            String lOldValue = fLTValue;
            String lNewValue = getText();
            if (!(lNewValue.equals(lOldValue))) {
                fLTValue = lNewValue;
                firePropertyChange(LT_VALUE, lOldValue, fLTValue);
            }
        }
    }


}
