/*
 * Fixes the satellite specification at level 3 by passing 3 to each SatelliteSpecification
 * constructor, optionally with an XML element, then completes Cosi initialization for this class.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.CoSI.Cosi;

import org.jdom2.Element;

public class SatelliteLevel3Specification extends SatelliteSpecification
{
    public SatelliteLevel3Specification()
    {
        super(3);
        Cosi.completeInitialization(this, SatelliteLevel3Specification.class);
    }
    
    public SatelliteLevel3Specification(Element iElement)
    {
        super(3, iElement);
        Cosi.completeInitialization(this, SatelliteLevel3Specification.class);
    }
}
