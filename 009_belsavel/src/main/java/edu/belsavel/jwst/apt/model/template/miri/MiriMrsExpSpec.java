package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;

/**
 * An exposure taken through the MRS, with the wavelength setting of each pair of channels. The
 * grating wheel order of a template follows the channel 1 and 4 wavelengths.
 */
public interface MiriMrsExpSpec {

    MiriInstrument.MiriWavelength getWavelength1_4();

    MiriInstrument.MiriWavelength getWavelength2_3();
}
