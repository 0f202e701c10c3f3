package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;

/**
 * An aperture of an instrument. Read from the rule tables and registered with the HstConstraintManager.
 */
public class InstrumentAperture extends InstrumentBasedObject {
}
