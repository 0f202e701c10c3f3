package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

/**
 * An exposure that the program adds to serve a science exposure (a confirmation or calibration
 * exposure); its pointings count as those of that science exposure.
 */
public interface SubordinateExposureSpec {

    JwstExposureSpecification getParentScienceExposure();

}
