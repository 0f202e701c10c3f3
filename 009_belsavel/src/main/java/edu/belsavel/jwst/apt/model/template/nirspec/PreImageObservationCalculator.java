package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * The observations of the proposal that can take a NIRSpec MOS pre-image: those with a NIRCam
 * imaging template, other than the observation that holds the element.
 */
public class PreImageObservationCalculator extends CosiJwstObservationCalculator {

    public PreImageObservationCalculator(TinaDocumentElement iElement) {
        super(iElement, false, true, null, NirCamImagingTemplate.class);
    }
}
