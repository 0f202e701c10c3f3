/*
 * Joins the MSA pointing and metadata provider interfaces into one type, declaring no members of
 * its own.
 */
package edu.belsavel.libmpt.providers;

public interface MsaExposureInformation extends MsaPointingProvider,
        MsaMetaDataProvider {

}
