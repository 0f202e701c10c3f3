/*
 * Declares a one-method contract through which any implementation supplies an MsaCatalog.
 */
package edu.belsavel.jwst.apt.model.msa.catalogs;

public interface MsaCatalogProvider {

    MsaCatalog getCatalog();
}
