/*
 * Is a constrained string value whose type tag, numeric, string or both, decides which entries the
 * field accepts. The string type allows no selection but no free "other" value, while numeric and
 * both allow "other" but require a selection. A required value must be non-null and non-empty.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocumentElement;

public class InstrumentParameterValue extends ConstrainedString {

    public static enum Type {
        numeric, string, both
    };
    private String fRangeLabel = null;
    private Type fType = null;

    public InstrumentParameterValue(TinaDocumentElement iContainer, String iName, String iType) {
        super(iContainer, iName, null);
        // iType must exactly match an enum constant name, such as "string", or valueOf throws
        // IllegalArgumentException.
        fType = Type.valueOf(iType);
        setAllowsNoSelection(fType == Type.string);
        setAllowsOther(fType != Type.string);
    }

    /**
     * This sets the range label. The range label indicates the valid values for the parameter.
     *
     * @param iLabel the range label
     */
    public void setRangeLabel(String iLabel) {
        fRangeLabel = iLabel;
    }

    public String getRangeLabel() {
        return fRangeLabel;
    }

    public Type getType() {
        return fType;
    }

    @Override
    protected boolean valueIsValidRequiredValue(String iValue) {
        // A field that is not required accepts any value, null included; a required one rejects
        // null and "".
        return (!fIsRequired) || (iValue != null && !"".equals(iValue));
    }
}
