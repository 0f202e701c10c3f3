// Plain stand-in for the Jess rule engine (jess), which no registry serves: a value a command or a
// fact slot yields.
package jess;

public class Value {
    private final Object fValue;

    Value(Object iValue) {
        fValue = iValue;
    }

    public Object externalAddressValue(Context iContext) throws JessException {
        return fValue;
    }

    public String stringValue(Context iContext) throws JessException {
        return fValue == null ? "nil" : fValue.toString();
    }

    public int intValue(Context iContext) throws JessException {
        return (int) numericValue(iContext);
    }

    public double numericValue(Context iContext) throws JessException {
        if (fValue instanceof Number lNumber) {
            return lNumber.doubleValue();
        }
        try {
            return Double.parseDouble(stringValue(iContext));
        } catch (NumberFormatException e) {
            throw new JessException("Value.numericValue", "Not a number:", stringValue(iContext));
        }
    }

    @Override
    public String toString() {
        return String.valueOf(fValue);
    }
}
