package edu.belsavel.jwst.apt.model;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * The target acquisition exposure of a template (one per instrument), which comes before the
 * science exposures and is not counted among them.
 */
public interface JwstTargetAcqExposure extends TinaDocumentElement {
}
