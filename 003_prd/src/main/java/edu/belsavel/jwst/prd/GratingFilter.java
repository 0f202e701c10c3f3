/*
 * A named grating and filter pairing with its multiplexing minimum and a prism test.
 */
package edu.belsavel.jwst.prd;

public interface GratingFilter {

    public String name();

    public Filter getFilter();

    public Grating getGrating();

    public int getMultiplexingMinimum();

    public boolean isPrism();
}
