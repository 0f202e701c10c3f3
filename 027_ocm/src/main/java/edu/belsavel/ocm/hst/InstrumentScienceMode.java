package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;

/**
 * A Phase I science mode of an instrument, such as Imaging or Spectroscopy. Read from the rule tables and registered with the HstConstraintManager.
 */
public class InstrumentScienceMode extends InstrumentBasedObject {
}
