package edu.belsavel.libmpt.providers;

import edu.belsavel.libmpt.configuration.ConfigurationMetaData;

/**
 * Single-method interface, so a lambda or method reference can implement it.
 */
public interface MsaMetaDataProvider {

    /**
     * Returns the configuration metadata of this provider.
     *
     * @return this provider's configuration metadata
     */
    ConfigurationMetaData getMetaData();

}
