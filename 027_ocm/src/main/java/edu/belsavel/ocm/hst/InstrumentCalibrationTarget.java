package edu.belsavel.ocm.hst;

import edu.belsavel.ocm.InstrumentBasedObject;

/**
 * An internal calibration target, such as a lamp, usable by one or more instruments. Read from the rule tables and registered with the HstConstraintManager.
 */
public class InstrumentCalibrationTarget extends InstrumentBasedObject {
}
