/*
 * Adds nothing to ConstrainedDouble: the constructor forwards all arguments unchanged, so only the
 * type itself differs.
 */
package edu.belsavel.tina.model;

public class ConstrainedDoubleSelection extends ConstrainedDouble {
    public ConstrainedDoubleSelection(TinaDocumentElement iContainer, String iName, Double iValue, double iMin, double iMax, boolean iRequired) {
        super(iContainer, iName, iValue, iMin, iMax, iRequired); 
    }
}
