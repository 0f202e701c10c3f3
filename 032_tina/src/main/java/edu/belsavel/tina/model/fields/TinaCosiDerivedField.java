package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Derived field calculates its value from the given Calculator. The value is
 * recalculated by a constraint and the field is not editable.
 */

public class TinaCosiDerivedField<T extends  Object> extends TinaCosiField<T> {

    final private Calculator<T> calculator;

    public TinaCosiDerivedField(TinaDocumentElement iContainer, String iName, T iInitial, Calculator<T> iCalc) {
        this(iContainer, iName, iInitial, iCalc, 0, false);
    }
    
        
    public TinaCosiDerivedField(TinaDocumentElement iContainer, String iName, T iInitial, Calculator<T> iCalc, int iPriority, boolean iDelayInitialization) {
        super(iContainer, iName, false /*isRequired*/);

        // Set the initial value
        setValue(iInitial);
        calculator = iCalc;

        setEditable(false);

        // The constraint is registered against the container and runs at the caller's priority (0
        // by default).
        Constraint lUpdate = new Constraint(iContainer, "Update value") {
            public void run() {
                setSelfValue();
            }
            protected int getPriority() {
                return iPriority;
            }
        };
        // With delayed initialization, the first calculation is deferred through Cosi. Otherwise
        // the constraint is handed to the Propagator now.
        if (iDelayInitialization)
            Cosi.delayInitialization(lUpdate);
        else
            Propagator.addConstraint(lUpdate);

        Cosi.completeInitialization(this, TinaCosiDerivedField.class);
    }

    
    // Derived value fields can not be changed by the user, they are calculated.
    @Override
    protected T stringToValue(String iConvertThis) throws BrokenLinkException {
        // Any string input becomes null, because the value comes only from the calculator.
        return null;
    }


    @Override
    protected String valueToString(T iConvertThis) {
        return iConvertThis != null ? iConvertThis.toString() : ""; //$NON-NLS-1$
    }


    /*
     * used by the update constraint to calculate and store the derived value.
     */
    protected void setSelfValue(){
        // The calculator's result always replaces the current value, including a null result.
        setValue(calculator.calculate());
    }
}
