package edu.belsavel.tina.model;

import java.util.Collection;

/**
 * A text selection: the value is one of the legal strings, or any text when other values are
 * allowed.
 */
public class ConstrainedString extends ConstrainedSelection<String> {

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue) {
        super(iContainer, iName, iValue, false);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, String[] iChoices) {
        super(iContainer, iName, iValue, iChoices);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, Collection<String> iChoices) {
        super(iContainer, iName, iValue, iChoices);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, String[] iChoices, boolean iIsRequired) {
        super(iContainer, iName, iValue, iChoices, iIsRequired);
    }

    public ConstrainedString(TinaDocumentElement iContainer, String iName, String iValue, boolean iAllowsOther, String[] iChoices,
                             boolean iIsRequired) {
        super(iContainer, iName, iValue, iChoices, iIsRequired);
        setAllowsOther(iAllowsOther);
    }

    /**
     * Text is stored as given; text that is not a legal value gets the selection's diagnostic.
     */
    @Override
    public void setValueFromString(String iValue) {
        setValue(iValue);
    }
}
