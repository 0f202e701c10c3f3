/*
 * Named grating; isPrism holds only for the exact upper-case name PRISM.
 */
package edu.belsavel.jwst.prd;

public interface Grating {

    public String name();


    default boolean isPrism() {
        return "PRISM".equals(name());
    }
}
