/*
 * Maps MSA-frame points to detector positions at a given wavelength and reports wavelength bounds.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;

public interface MsaDetectorDistortionConverter {

    MsaFramePoint msaToDetector(MsaFramePoint msaPoint, double wavelength);

    double getMaxWavelength();

    double getMinWavelength();

}
