/*
 * The serialisable form of one planned configuration. It stores its open slitlets, exposures and
 * the sorted ids of its primary and filler sources. Rebuilding creates a configuration from the
 * stored version and opens every shutter of every slitlet. It then builds the exposures and looks
 * up the sources by id in the main catalog. The conflict model and reference geometry are passed
 * in from PlanSpecification.
 */
package edu.belsavel.libmpt.io.plan.specification;

import com.fasterxml.jackson.annotation.JsonProperty;

import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "config")
public class PlannedConfigurationSpecification {

    /**
     * Passed to setSlitletsInformation as its boolean flag. It is also the false used when
     * slitlets are read on export.
     */
    private static final boolean sSingletonSlitlets = false;

    @JsonProperty
    @XmlAttribute
    private String name;

    @JsonProperty
    @XmlAttribute
    private String version;

    @JsonProperty
    @XmlAttribute
    private Configuration.Info info;

    @JsonProperty
    @XmlAttribute
    private boolean masterBackground;

    @JsonProperty
    @XmlElement(name = "slitlet")
    private List<PlannedSlitletSpecification> slitlets;

    @JsonProperty
    @XmlElement(name = "exposure")
    private List<PlannedExposureSpecification> exposures;

    @JsonProperty
    @XmlList
    private List<Integer> primaryIds;

    @JsonProperty
    @XmlList
    private List<Integer> fillerIds;

    public PlannedConfigurationSpecification() {
    }

    PlannedConfigurationSpecification(PlannedConfiguration iConfig) {
        assert iConfig != null;
        this.name = iConfig.getName();
        // The version of the initial configuration state is saved so that makeConfiguration can
        // recreate the same starting configuration.
        this.version = iConfig.getConfig().getVersionOfInitialState();
        this.info = (Configuration.Info) iConfig.getInfo().orElse(null);
        this.masterBackground = iConfig.getMasterBackground();

        if (iConfig.getSlitletsInformation(false) != null) {
            this.slitlets = iConfig.getSlitletsInformation(false).stream()
                    .map(PlannedSlitletSpecification::new)
                    .collect(Collectors.toList());
        }
        if (iConfig.getExposures() != null) {
            this.exposures = iConfig.getExposures().stream()
                    .map(PlannedExposureSpecification::new)
                    .collect(Collectors.toList());
        }
        // Ids are sorted so the same set of sources always exports in the same order. For example,
        // drivers 7, 3, 5 are written as [3, 5, 7].
        this.primaryIds = iConfig.getDrivers().stream()
                .map(Source::getId)
                .sorted()
                .collect(Collectors.toList());
        this.fillerIds = iConfig.getFillers().stream()
                .map(Source::getId)
                .sorted()
                .collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    PlannedConfiguration toPlannedConfiguration(InstrumentModel iModel, MsaShutterConflictModel iConflictModel, Coords iRefPointing, Angle iRefV3pa, Angle iTheta, SourceCatalog iCatalog, Set<SourceCatalog> iCatalogs) {

        // Extract info
        PlannedConfiguration lPConfig = new PlannedConfiguration(iModel);
        lPConfig.setName(name);
        lPConfig.setMasterBackground(masterBackground);
        lPConfig.setInfo(info);

        // Deserialize a configuration
        List<Collection<InstrumentModel.ShutterIndex>> slitletsInformation = getSlitletsInformation(iModel);
        // The same slitlet list feeds both the slitlet information and the shutter states of the
        // configuration.
        lPConfig.setSlitletsInformation(slitletsInformation, sSingletonSlitlets);
        Configuration.ModifiableConfiguration lConfig = makeConfiguration(iModel, slitletsInformation);
        lPConfig.setConfig(lConfig);

        // Collect exposures
        lPConfig.setExposures(getPlannedExposures(iModel, lPConfig, iRefPointing, iRefV3pa, iTheta, iCatalog, iCatalogs));

        // Extract info and find sources in the catalog
        if (iCatalog != null) {
            // Ids not found in the catalog are dropped. Null id lists give empty sets. Neither set
            // is touched when no main catalog was resolved.
            lPConfig.setDrivers(Stream.ofNullable(primaryIds)
                    .flatMap(Collection::stream)
                    .map(iCatalog::getSource)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet()));
            lPConfig.setFillers(Stream.ofNullable(fillerIds)
                    .flatMap(Collection::stream)
                    .map(iCatalog::getSource)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet()));
        }
        // Set conflict model
        lPConfig.setShutterConflictModel(iConflictModel);
        // Every configuration ends up sharing the single conflict model given by the caller.
        return lPConfig;
    }

    private List<Collection<InstrumentModel.ShutterIndex>> getSlitletsInformation(InstrumentModel iModel) {
        // A null slitlet list gives an empty list, so the configuration then has no open shutters.
        return Stream.ofNullable(this.slitlets)
                .flatMap(Collection::stream)
                .map(slitlet -> slitlet.toSlitlet(iModel))
                .collect(Collectors.toList());
    }

    private LinkedHashSet<PlannedExposure> getPlannedExposures(InstrumentModel iModel, PlannedConfiguration iConfig, Coords iRefPointing, Angle iRefV3pa, Angle iTheta, SourceCatalog iCatalog, Set<SourceCatalog> iCatalogs) {
        // The LinkedHashSet keeps the stored exposure order. Each exposure receives this planned
        // configuration being built.
        return Stream.ofNullable(exposures)
                .flatMap(Collection::stream)
                .map(e -> e.toPlannedExposure(iModel, iConfig, iRefPointing, iRefV3pa, iTheta, iCatalog, iCatalogs))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @SuppressWarnings("unchecked")
    private Configuration.ModifiableConfiguration makeConfiguration(InstrumentModel iModel, List<Collection<InstrumentModel.ShutterIndex>> slitletsInformation) {
        // Starts from the model's configuration for the saved version. Only shutters listed in
        // slitlets are forced OPEN, and all others keep that configuration's initial state.
        Configuration.ModifiableConfiguration config = iModel.makeConfiguration(this.version);
        slitletsInformation.forEach(slitlet -> {
            slitlet.forEach(location -> {
                config.setShutterState(location, ShutterState.OPEN);
            });
        });
        return config;
    }
}
