package edu.belsavel.jwst.apt.model.template.miri;

/**
 * An exposure taken with a MIRI calibration lamp that may be switched on or off.
 */
public interface MiriLampExpSpec {

    Boolean isLampOn();
}
