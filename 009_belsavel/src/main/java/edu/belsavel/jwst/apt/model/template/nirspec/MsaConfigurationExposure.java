package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

/**
 * A NIRSpec exposure taken through an MSA configuration: the science, pointing verification and
 * MSA target acquisition exposures.
 */
public interface MsaConfigurationExposure {

    MsaConfigurationProvider<? extends Configuration> getMsaConfiguration();
}
