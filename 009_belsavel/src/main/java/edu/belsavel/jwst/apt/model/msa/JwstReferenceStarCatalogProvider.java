package edu.belsavel.jwst.apt.model.msa;

import java.util.Map;
import java.util.Set;

/**
 * Something that offers catalogs of reference stars for NIRSpec MSA target acquisition, by
 * magnitude range.
 */
public interface JwstReferenceStarCatalogProvider {

    boolean hasReferenceStarCatalogs();

    Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> getReferenceStarCatalogs();
}
