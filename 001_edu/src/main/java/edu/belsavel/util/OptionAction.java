package edu.belsavel.util;

import edu.belsavel.utilities.propertychange.PropertyChangeSupporter;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * An action that shows and sets one boolean option of an options object (a property read by
 * get&lt;Name&gt; and written by set&lt;Name&gt;). Every button registered with addButton is
 * selected while the option is on, or, for an inverted action, while it is off; selecting a
 * button sets the option, and a change of the option reselects all the buttons.
 */
public class OptionAction extends MultiUseAction {

    private final PropertyChangeSupporter fOptions;
    private final String fProperty;
    private final boolean fInverted;
    private final List<AbstractButton> fButtons = new ArrayList<>();

    public OptionAction(String iName, boolean iHidden, PropertyChangeSupporter iOptions, String iProperty, boolean iInverted) {
        super(iName, iHidden);
        fOptions = iOptions;
        fProperty = iProperty;
        fInverted = iInverted;
        fOptions.addPropertyChangeListener(fProperty, e -> updateButtons());
    }

    /** Shows the option on the button and lets the button set it. */
    public void addButton(final AbstractButton iButton) {
        fButtons.add(iButton);
        iButton.setSelected(isSelected());
        iButton.addItemListener(e -> setSelected(e.getStateChange() == ItemEvent.SELECTED));
    }

    /** True when the buttons are to be shown selected. */
    public boolean isSelected() {
        try {
            Method lGetter = fOptions.getClass().getMethod("get" + fProperty);
            return ((Boolean) lGetter.invoke(fOptions)) != fInverted;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No boolean option " + fProperty, e);
        }
    }

    public void setSelected(boolean iSelected) {
        if (iSelected == isSelected()) {
            return;
        }
        try {
            Method lSetter = fOptions.getClass().getMethod("set" + fProperty, boolean.class);
            lSetter.invoke(fOptions, iSelected != fInverted);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No boolean option " + fProperty, e);
        }
    }

    /** The option's own value, whether or not the action is inverted. */
    public boolean getValue() {
        return isSelected() != fInverted;
    }

    public void setValue(boolean iValue) {
        setSelected(iValue != fInverted);
    }

    private void updateButtons() {
        boolean lSelected = isSelected();
        for (AbstractButton lButton : fButtons) {
            lButton.setSelected(lSelected);
        }
    }

    /** The option itself is set by the buttons; subclasses add what else the change calls for. */
    @Override
    public void actionPerformed(ActionEvent iEvent) {
    }
}
