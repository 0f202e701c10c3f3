/*
 * Computes the MSA configurations offered for a NIRSpec exposure. Any predefined configurations
 * come first, followed by the template's manual and then its auto configurations, as the two
 * constructor flags allow. Callers fill the predefined list with setPredefinedConfigurations and
 * read results from calculate, which builds a new list on each call.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.collections.CosiList;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CosiMsaConfigurationCalculator implements Calculator<Collection<? extends MsaConfigurationProvider<Configuration>>> {
    private final NirSpecExposureSpecification<? extends NirSpecTemplate> fExposure;
    private final CosiList<MsaConfigurationProvider<Configuration>> fPredefinedConfigs = CosiList.arrayList();
    private final boolean fIncludeAutoConfigs;
    private final boolean fIncludeManualConfigs;

    /**
     * A shared unmodifiable list whose single entry is null. It is returned when there is no
     * exposure or no document, so callers receive only the empty choice.
     */
    private static final List<MsaConfigurationProvider<Configuration>> NULL_ONLY = Collections.unmodifiableList(Lists.newArrayList((MsaConfigurationProvider<Configuration>) null));

    public CosiMsaConfigurationCalculator(NirSpecExposureSpecification<? extends NirSpecTemplate> iExposure, boolean iIncludeAutoConfigs, boolean iIncludeManualConfigs) {
        fExposure = iExposure;
        fIncludeAutoConfigs = iIncludeAutoConfigs;
        fIncludeManualConfigs = iIncludeManualConfigs;
    }

    public void setPredefinedConfigurations(MsaConfigurationProvider<Configuration>... iPredefinedConfigs) {
        // Replaces rather than appends: each call clears the earlier list, and a call with no
        // arguments leaves it empty.
        fPredefinedConfigs.clearAndAddAll(Arrays.asList(iPredefinedConfigs));
    }

    @Override
    public Collection<MsaConfigurationProvider<Configuration>> calculate() {
        if (fExposure == null || fExposure.getTinaDocument() == null) {
            return NULL_ONLY;
        } else {
            // A copy, so the additions below never change fPredefinedConfigs. Example: two
            // predefined configurations, both flags on, and a template with three manual and one
            // auto configuration give six entries in that order, with duplicates kept.
            List<MsaConfigurationProvider<Configuration>> lConfigurations = Lists.newArrayList(fPredefinedConfigs);

            NirSpecTemplate lTemplate = fExposure.getTemplate();
            // Without a template, only the predefined configurations are returned.
            if (lTemplate != null) {
                if (fIncludeManualConfigs) {
                    lConfigurations.addAll(lTemplate.getManualConfigurations());
                }
                if (fIncludeAutoConfigs) {
                    lConfigurations.addAll(lTemplate.getAutoConfigurations());
                }
            }
            return lConfigurations;
        }
    }
}
