package edu.belsavel.roman.apt.model.instrument;

/**
 * The instruments a Roman observation specification is written for: the Wide Field Instrument, or
 * the spacecraft itself for engineering visits.
 */
public enum RomanInstrument {
    WFI,
    SC
}
