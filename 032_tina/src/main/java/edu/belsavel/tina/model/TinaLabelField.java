package edu.belsavel.tina.model;

import javax.swing.Icon;

/**
 * An non-editable field used in Tina forms to display titles.
 *
 */
public class TinaLabelField extends AbstractTinaField<String> {

    private String fLabel = null;
    private Icon fIcon = null;

    /**
     * Create a label form field. This form field is not editable
     * @param iElement the document element this field belongs to
     * @param iName the name of this form field
     */
    public TinaLabelField(TinaDocumentElement iElement, String iName, String iLabel, Icon iIcon) {
        super(iElement, iName);
        // Blocks user editing only; setValue still changes the text from code.
        setEditable(false);
        fLabel = iLabel;
        fIcon = iIcon;
    }

    @Override
    public String getValue() {
        valueAccessed();
        return fLabel;
    }

    /**
     * The icon is fixed at construction and has no setter.
     */
    public Icon getIcon() {
        return fIcon;
    }

    @Override
    public void setValue(String iNewVal) {
        // Firing is skipped when the new text equals the current one, including null replaced by
        // null.
        if ((fLabel == null && iNewVal != null) || (fLabel != null && !fLabel.equals(iNewVal))) {
            String lOldValue = fLabel;
            fLabel = iNewVal;
            super.setValueAndFirePropertyChange(iNewVal, lOldValue);
        }
    }
}
