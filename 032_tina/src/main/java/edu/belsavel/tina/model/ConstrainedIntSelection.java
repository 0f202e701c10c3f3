/*
 * Differs from ConstrainedInt only by type; the constructor forwards every argument to it
 * unchanged.
 */
package edu.belsavel.tina.model;

public class ConstrainedIntSelection extends ConstrainedInt {
    public ConstrainedIntSelection(TinaDocumentElement iContainer, String iName, Integer iInt, int iMin, int iMax, boolean iRequired) {
        super(iContainer, iName, iInt, iMin, iMax, iRequired); 
    }
}
