package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public interface ConfigurationMetaData {

    ShutterMetaData getShutterMetaData(InstrumentModel.ShutterIndex iLocation);

    /**
     * Finds the "primary" source for the given shutter(s) in the given planned configuration: the first driver among
     * the shutters' sources, else the first filler, else (unless the configuration is master background) the first source.
     */
    default Source findPrimarySource(Collection<InstrumentModel.ShutterIndex> iSlitlet, PlannedConfiguration iConfig) {
        /**
         * Get the list of sources
         */
        List<Source> lSources = iSlitlet.stream()
                .flatMap(s -> this.getShutterMetaData(s).getSources().stream())
                .distinct()
                .sorted()
                .collect(Collectors.toList());

        Set<? extends Source> drivers = iConfig.getDrivers();
        Optional<Source> lPrimary = lSources.stream().filter(drivers::contains).findFirst();
        if (lPrimary.isEmpty()) {
            Set<? extends Source> fillers = iConfig.getFillers();
            lPrimary = lSources.stream().filter(fillers::contains).findFirst();
        }
        if (lPrimary.isEmpty()) {
            // A master background configuration returns null when none of its sources is a driver
            // or filler.
            if (!iConfig.getMasterBackground()) lPrimary = lSources.stream().findFirst();
        }

        return lPrimary.orElse(null);

    }

    public interface ModifiableConfigurationMetaData extends ConfigurationMetaData {
        void setShutterMetaData(InstrumentModel.ShutterIndex iLocation, ShutterMetaData iShutterData);
    }

}
