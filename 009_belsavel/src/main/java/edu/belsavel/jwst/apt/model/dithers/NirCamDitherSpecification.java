package edu.belsavel.jwst.apt.model.dithers;

/**
 * A NIRCam dither: the imaging, WFSS, external flat, engineering and coronagraphic small-grid
 * dithers.
 */
public interface NirCamDitherSpecification extends DitherSpecification {
}
