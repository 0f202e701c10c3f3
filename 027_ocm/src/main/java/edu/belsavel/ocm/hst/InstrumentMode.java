package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;

/**
 * An operating mode of an instrument configuration, such as ACCUM. Read from the rule tables and registered with the HstConstraintManager.
 */
public class InstrumentMode extends InstrumentBasedObject {
}
