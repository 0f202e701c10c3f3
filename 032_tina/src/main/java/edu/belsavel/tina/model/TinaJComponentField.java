package edu.belsavel.tina.model;

import javax.swing.JComponent;

/**
 * An "abstract" field that holds JComponents.  This can be used as a
 * convenient way to hold an arbitrary GUI without directly incorporating
 * GUI logic into your model component.
 *
 */
public class TinaJComponentField extends AbstractTinaField<JComponent> {

    private JComponent fComponent = null;

    public TinaJComponentField(TinaDocumentElement iElement, String iName, JComponent iComponent) {
        super(iElement, iName);
        fComponent = iComponent;
    }

    @Override
    public JComponent getValue() {
        valueAccessed();
        return fComponent;
    }

    @Override
    public void setValue(JComponent iNewValue) {
        // Fires only on a real change: null to non-null, or a component not equal to the current
        // one. Setting null when the value is already null does nothing.
        if ((fComponent == null && iNewValue != null) || (fComponent != null && !fComponent.equals(iNewValue))) {
            JComponent lOldValue = fComponent;
            fComponent = iNewValue;
            // The field is updated before firing, so listeners that call getValue see the new
            // component.
            super.setValueAndFirePropertyChange(iNewValue, lOldValue);
        }
    }
}
