package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;

/**
 * A NIRSpec exposure taken through one of the fixed slits.
 */
public interface NirSpecSlittedExposureSpecification {

    NirSpecInstrument.NirSpecSlit getSlit();
}
