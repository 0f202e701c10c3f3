/*
 * Fixes the satellite specification at level 2 by passing 2 to each SatelliteSpecification
 * constructor, optionally with an XML element, then completes Cosi initialization for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class SatelliteLevel2Specification extends SatelliteSpecification
{
    public SatelliteLevel2Specification()
    {
        super(2);
        Cosi.completeInitialization(this, SatelliteLevel2Specification.class);
    }
    
    public SatelliteLevel2Specification(Element iElement)
    {
        super(2, iElement);
        Cosi.completeInitialization(this, SatelliteLevel2Specification.class);
    }
}
