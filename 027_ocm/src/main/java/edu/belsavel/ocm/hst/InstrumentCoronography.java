package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;

/**
 * A coronagraphy choice of an instrument (Yes or No). Read from the rule tables and registered with the HstConstraintManager.
 */
public class InstrumentCoronography extends InstrumentBasedObject {
}
