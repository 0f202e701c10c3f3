/*
 * Keeps a fixed set of named shutter configurations as static constants, each of which registers
 * itself in a name-keyed map as it is built, so get and names can find it. The two Q4 long-slit
 * configurations carry a reference shutter and need observation metadata; AUTO_TA_CONFIG is built
 * with no shutter pattern.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.jwst.apt.model.msa.QuadrantFieldPoints;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.ShutterConfiguration;
import edu.belsavel.libmpt.instrument.InstrumentModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A named shutter configuration that is registered by name and can be looked up with {@link #get(String)}.
 */
public class PredefinedConfiguration extends ManualConfiguration {

    /**
     * Declared before the constants because static fields initialize in text order; the
     * constructor puts into this map, which would still be null if it came later. A second
     * constant with the same name would replace the first.
     */
    private static final Map<String, PredefinedConfiguration> sPredefinedManualConfigurations = new HashMap<>();

    public static final PredefinedConfiguration ALLOPEN = new PredefinedConfiguration("ALLOPEN", ShutterConfiguration.ALL_OPENED, false);
    public static final PredefinedConfiguration ALLCLOSED = new PredefinedConfiguration("ALLCLOSED", ShutterConfiguration.ALL_CLOSED, false);

    /**
     * The anonymous subclass makes this constant, like Q4_FIELD_POINT_2, report a single-shutter
     * slitlet configuration.
     */
    public static final PredefinedConfiguration Q4_FIELD_POINT_1 = new PredefinedConfiguration("Q4 Field Point 1 Long Slit", QuadrantFieldPoints.Q4_FIELD_POINT_1, true, MsaLocation.getLocation(4, 250, 25)) {
        @Override
        public boolean isSingleShutterSlitletConfiguration() {
            return true;
        }
    };
    public static final PredefinedConfiguration Q4_FIELD_POINT_2 = new PredefinedConfiguration("Q4 Field Point 2 Long Slit", QuadrantFieldPoints.Q4_FIELD_POINT_2, true, MsaLocation.getLocation(4, 168, 73)) {
        @Override
        public boolean isSingleShutterSlitletConfiguration() {
            return true;
        }
    };
    /**
     * A null shutter configuration, so lCustom comes out false here.
     */
    public static final PredefinedConfiguration AUTO_TA_CONFIG = new PredefinedConfiguration("Auto Acq MSA Config", (ShutterConfiguration) null, false);

    private final boolean fRequiresMetaData;
    private final InstrumentModel.ShutterIndex fReferenceShutter;

    private PredefinedConfiguration(String iName, ShutterConfiguration iConfiguration, boolean iRequiresMetaData, InstrumentModel.ShutterIndex iReferenceShutter) {
        // The superclass constructor sets the name and a fresh ArrayConfiguration sized to the MSA
        // shutter count; the given pattern is then set into it.
        super(iName, new ArrayConfiguration("-1", MsaDimensions.getShutterCount()));
        getShutterConfig().setShutters(iConfiguration);
        // Custom only for a non-null configuration that reports itself as custom.
        final boolean lCustom = iConfiguration != null && iConfiguration.isCustomConfiguration();
        ((ArrayConfiguration) getShutterConfig()).setCustomConfiguration(lCustom);
        sPredefinedManualConfigurations.put(iName, this);
        fRequiresMetaData = iRequiresMetaData;
        fReferenceShutter = iReferenceShutter;
    }

    private PredefinedConfiguration(String iName, ShutterConfiguration iConfiguration, boolean iRequiresMetaData) {
        this(iName, iConfiguration, iRequiresMetaData, null);
    }

    @Override
    public boolean isPredefinedConfiguration() {
        return true;
    }

    public static Set<String> names() {
        // A read-only view of the map's keys, which holds exactly the constants declared here.
        return Collections.unmodifiableSet(sPredefinedManualConfigurations.keySet());
    }

    public static Optional<ManualConfiguration> get(String iName) {
        // An unknown name gives an empty Optional.
        return Optional.ofNullable(sPredefinedManualConfigurations.get(iName));
    }

    /**
     * If true, this configuration requires observation-specific metadata to be provided.
     */
    @Override
    public boolean requiresMetaData() {
        return fRequiresMetaData;
    }

    @Override
    public InstrumentModel.ShutterIndex getReferenceShutter() {
        // Null for every constant except the two Q4 field-point ones.
        return fReferenceShutter;
    }

}
