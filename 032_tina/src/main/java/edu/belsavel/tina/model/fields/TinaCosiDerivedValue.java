/*
 * Makes a derived field whose changes are detected by equality. The short constructor delegates
 * with priority 0 and adds the update constraint at once instead of delaying it.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * TinaCosiDerivedValue is a derived field whose changes are detected by equality.
 */

public class TinaCosiDerivedValue<T extends Object> extends TinaCosiDerivedField<T> {

    public TinaCosiDerivedValue(TinaDocumentElement iContainer, String iName, T iInitial, Calculator<T> iCalc) {
        this(iContainer, iName, iInitial, iCalc, 0, false);
    }

    public TinaCosiDerivedValue(TinaDocumentElement iContainer, String iName, T iInitial, Calculator<T> iCalc, int iPriority, boolean iDelayInitialization) {
        super(iContainer, iName, iInitial, iCalc, iPriority, iDelayInitialization);

        // This runs after the parent constructor has set the initial value and added the update
        // constraint.
        setTest(CosiObject.EquivalenceTest.EQUALITY);

        Cosi.completeInitialization(this, TinaCosiDerivedValue.class);
    }

}
