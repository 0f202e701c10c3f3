package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;

/**
 * An instrument configuration (detector set-up), such as WFC3/UVIS. Read from the rule tables and registered with the HstConstraintManager.
 */
public class InstrumentConfig extends InstrumentBasedObject {
}
