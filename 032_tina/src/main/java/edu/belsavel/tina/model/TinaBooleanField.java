package edu.belsavel.tina.model;

import edu.belsavel.CoSI.CosiBoolean;

/**
 * Backed by a CosiBoolean that is created on first set. The constructors always set one.
 */
public class TinaBooleanField extends AbstractTinaField<Boolean> {
    CosiBoolean fValue;

    public TinaBooleanField(TinaDocumentElement iContainer, String iName, Boolean iValue) {
        super(iContainer, iName);
        // The initial value is stored directly, so no property change fires during construction.
        setC_value(iValue);
    }

    /**
     * The DEFAULT value is FALSE.  If you wish to set another default value
     * then use @link{TinaBooleanField#TinaBooleanField(TinaDocumentElement, String, Boolean)}
     * @param iContainer
     * @param iName
     */
    public TinaBooleanField(TinaDocumentElement iContainer, String iName) {
        this(iContainer, iName, false);
    }

    /**
     * Designed to support deriving a Java Boolean object from a
     * Boolean in String form. This is especially of use when reading
     * XML Strings from a file.
     *
     * @param iValue String rep of boolean value. Use Boolean.TRUE.toString() to get
     * an appropriate string. All other values will be taken as meaning that the value
     * should be set the Boolean.FALSE
     */
    public TinaBooleanField(TinaDocumentElement iContainer, String iName, String iValue) {
        // Boolean.valueOf(String) is true only for "true" in any case. Null and all other text
        // give false.
        this(iContainer, iName, Boolean.valueOf(iValue));
    }

    private void setC_value(Boolean iValue) {
    	if (fValue == null) {
    		fValue = new CosiBoolean();
    	}
    	fValue.set(iValue);
    }
    
    private Boolean getC_value() {
    	if (fValue == null) {
    		return null;
    	}
    	return fValue.get();
    }

	@Override
	public Boolean getValue() {
    	return getC_value();
	}

	/**
	 * Primitive accessor. An unset value counts as false.
	 */
	public boolean getBooleanValue() {
		if (fValue == null) {
			return false;
		}
    	return fValue.get();
	}

	@Override
	public void setValueFromString(String val) {
		// Parses the string directly, so a null string is treated as false.
		setValue(val);
	}

    public void setValue(String iNewValue) {
        setValue(Boolean.valueOf(iNewValue));
    }

    /**
     * A null value is treated as meaning false.
     * @param iNewValue
     */
    @Override
    public void setValue(Boolean iNewValue) {
        if (iNewValue == null) {
            // The null argument resolves to valueOf(String), which returns FALSE.
            iNewValue = Boolean.valueOf(null);
        }
        // Reference comparison. Values from Boolean.valueOf are the shared TRUE and FALSE
        // instances. Only a change stores the value and fires an event.
        if (getC_value() != iNewValue) {
        	Boolean lOldValue = getC_value();
        	setC_value(iNewValue);
	        super.setValueAndFirePropertyChange(iNewValue, lOldValue);
        }
    }

	@Override
	public boolean isSpecified() {
    	// Only true counts as specified. False is treated like an unset value.
    	return ((fValue != null) && (fValue.get()));
	}


	@Override
	public String toString() {
		if (fValue == null) {
			return null;
		}
		// Yields "true" or "false".
		return String.valueOf(getC_value());
	}
	
}
